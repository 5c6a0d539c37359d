/*
 * Shows Antrian tickets as history rows in a list view and narrows them by patient name. The list
 * given to the constructor is the one displayed, and filter changes it in place. A copy taken at
 * construction serves as the full set that every search draws from. getView reuses row views
 * through a ViewHolder tag and puts the stored date into day-first order.
 */
package surabaya.dkk.ehealthsurabaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterAntrian extends BaseAdapter{
    private List listAntrian =  null;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * A snapshot taken at construction; tickets added to the caller's list afterwards are dropped
     * by the next filter call.
     */
    private ArrayList arraylist;

    static class ViewHolder{
        TextView textNama;
        TextView textNik;
        TextView textUnitKerja;
        TextView textPoli;
        TextView textTanggal;
        TextView textJam;

    }
    public ListAdapterAntrian(Context context, List lisAntrian){
        mContext = context;
        this.listAntrian = lisAntrian;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList();
        this.arraylist.addAll(lisAntrian);
    }

    @Override
    public int getCount() {
        return listAntrian.size();
    }

    @Override
    public Antrian getItem(int i) {
        return (Antrian) listAntrian.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A recycled row already carries its ViewHolder, so findViewById runs only once per
        // inflated row.
        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.historyview,null);
            holder.textNama = (TextView) view.findViewById(R.id.txNamaPas);
            holder.textNik = (TextView) view.findViewById(R.id.txNIKPas);
            holder.textPoli = (TextView) view.findViewById(R.id.txPoliAsal);
            holder.textUnitKerja = (TextView) view.findViewById(R.id.txUnitKerja);
            holder.textJam = (TextView) view.findViewById(R.id.textTgljam);
            holder.textTanggal = (TextView) view.findViewById(R.id.textTanggal);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.textNama.setText(((Antrian) listAntrian.get(i)).getNamacetak());
        holder.textNik.setText(((Antrian) listAntrian.get(i)).getNIKcetak());
        holder.textPoli.setText(((Antrian) listAntrian.get(i)).getNamabppoliCetak());
        holder.textUnitKerja.setText(((Antrian) listAntrian.get(i)).getNamaUnitKerjaCetak());
        holder.textJam.setText(((Antrian) listAntrian.get(i)).getJamAntrian());
        // stored as yyyy-MM-dd, shown as dd-MM-yyyy
        String waktu[]=((Antrian) listAntrian.get(i)).getTanggalAntrian().split("-");
        // Reverses the three dash-separated parts, so A-B-C becomes C-B-A. A value with fewer than
        // two dashes throws ArrayIndexOutOfBoundsException.
        String acakwaktu=waktu[2]+"-"+waktu[1]+"-"+waktu[0];
        holder.textTanggal.setText(acakwaktu);

        return view;
    }

    /**
     * Both the query and the name are lowercased with the default locale, so matching is a
     * case-insensitive substring test: the query "AB" keeps a name "xaby". An empty query restores
     * every ticket from the snapshot.
     */
    public void filter(String searchQuery){
        searchQuery = searchQuery.toLowerCase(Locale.getDefault());
        listAntrian.clear();
        if (searchQuery.length() ==0){
            listAntrian.addAll(arraylist);
        }else {
            for (Antrian antrian:(ArrayList<Antrian>) arraylist){
                if(antrian.getNamacetak().toLowerCase(Locale.getDefault()).contains(searchQuery)){
                    listAntrian.add(antrian);
                }
            }
        }
        notifyDataSetChanged();
    }
}
