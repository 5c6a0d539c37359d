/*
 * Shows Poli entries as single-line rows in a list view and narrows them by poli name. The list
 * passed in is the one shown, and filter refills it from a copy taken in the constructor.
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

public class ListAdapterPoli extends BaseAdapter {
    private List listPoli = null;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The full set for searching; polis added to the caller's list after construction are lost on
     * the next filter call.
     */
    private ArrayList arrayListPoli;

    static class ViewHolder{
        TextView textNamaPoli;
    }

    public  ListAdapterPoli(Context context, List listPoli){
        mContext = context;
        this.listPoli = listPoli;
        inflater = LayoutInflater.from(mContext);
        this.arrayListPoli = new ArrayList();
        this.arrayListPoli.addAll(listPoli);
    }

    @Override
    public int getCount() {
        return listPoli.size();
    }

    @Override
    public Poli getItem(int i) {
        return (Poli) listPoli.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a new row is inflated and has its TextView looked up; recycled rows take the holder
        // from their tag.
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layoutlvlpoli,null);
            holder.textNamaPoli = (TextView) view.findViewById(R.id.txtPoli);

            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        holder.textNamaPoli.setText(((Poli) listPoli.get(i)).getNamaPoli());

        return view;
    }

    /**
     * The query and the poli names are lowercased with the default locale and matched as
     * substrings. An empty query restores all polis before notifyDataSetChanged redraws the list.
     */
    public void filter(String searchQuery){
        searchQuery = searchQuery.toLowerCase(Locale.getDefault());
        listPoli.clear();
        if (searchQuery.length()==0){
            listPoli.addAll(arrayListPoli);
        }else {
            for (Poli poli:(ArrayList<Poli>) arrayListPoli){
                if (poli.getNamaPoli().toLowerCase(Locale.getDefault()).contains(searchQuery)){
                    listPoli.add(poli);
                }
            }
        }
        notifyDataSetChanged();
    }
}
