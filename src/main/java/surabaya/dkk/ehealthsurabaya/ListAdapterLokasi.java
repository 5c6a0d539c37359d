/*
 * Shows LokasiUnit entries as name and address rows and narrows them by unit name. The
 * constructor's list is the displayed one. filter rewrites it in place from a copy made at
 * construction, then notifies the list view.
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

public class ListAdapterLokasi extends BaseAdapter {
    private List listLokasi = null;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The full set for searching, fixed at construction.
     */
    private ArrayList arraylist;

    static class ViewHolder{
        TextView textNama;
        TextView textAlamat;

    }
    public ListAdapterLokasi(Context context, List listLokasi){
        mContext = context;
        this.listLokasi = listLokasi;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList();
        this.arraylist.addAll(listLokasi);
    }

    @Override
    public int getCount() {
        return listLokasi.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns Object, so callers cast the result to LokasiUnit.
        return listLokasi.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A new row is inflated from listlokasilayout and its two TextViews are cached in the tag;
        // recycled rows reuse that holder.
        if (view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listlokasilayout,null);
            holder.textNama = (TextView) view.findViewById(R.id.namalatukerja);
            holder.textAlamat = (TextView) view.findViewById(R.id.alamatu);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.textNama.setText(((LokasiUnit) listLokasi.get(i)).getNama());
        holder.textAlamat.setText(((LokasiUnit) listLokasi.get(i)).getAlamat());

        return view;
    }

    /**
     * A case-insensitive substring match on the unit name only, not the address; for example, the
     * query "kec" keeps a name containing "Kec". An empty query brings back every unit.
     */
    public void filter(String searchQuery){
        searchQuery = searchQuery.toLowerCase(Locale.getDefault());
        listLokasi.clear();
        if (searchQuery.length() ==0){
            listLokasi.addAll(arraylist);
        }else {
            for (LokasiUnit lokasiUnit:(ArrayList<LokasiUnit>) arraylist){
                if(lokasiUnit.getNama().toLowerCase(Locale.getDefault()).contains(searchQuery)){
                    listLokasi.add(lokasiUnit);
                }
            }
        }
        notifyDataSetChanged();
    }
}
