/*
 * Backs a list view of Unitx rows that can be filtered by name. The constructor keeps the caller's
 * list as the displayed list and copies all of its items into a private backup list. filter()
 * empties the displayed list and refills it from that backup, then tells the view to redraw.
 * getView draws whatever the displayed list holds at that moment.
 */
package surabaya.dkk.ehealthsurabaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapterUnitKerja extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * This is the caller's own list object, so filter() changes the contents the caller sees.
	 */
	private List listUnit = null;
	private ArrayList arraylist;
	public ListAdapterUnitKerja(Context context,List listUnit) {
		mContext = context;
		this.listUnit = listUnit;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList();
		// The backup is taken once, so items added to the source list later never come back
		// through filter().
		this.arraylist.addAll(listUnit);
	}
	
	public class ViewHolder {
		TextView label;
		ImageView icon;
	}
	public void filter(String charText) {
	      charText = charText.toLowerCase(Locale.getDefault());
	      listUnit.clear();
	      // An empty query restores every backed-up item in its original order.
	      if (charText.length() == 0) {
	    	  listUnit.addAll(arraylist);
	      } 
	      else
	      {
	        for (Unitx dt : (ArrayList<Unitx>) arraylist)
	        {
	          // Matching is a case-insensitive substring test, so the query "Ab" becomes "ab" and
	          // matches the name "Cabang".
	          if (dt.getNama().toLowerCase(Locale.getDefault()).contains(charText))
	          {
	        	  listUnit.add(dt);
	          }
	        }
	      }
	      notifyDataSetChanged();
	    }
	
	@Override
	public int getCount() {
		return listUnit.size();
	}
	@Override
	public Unitx getItem(int position) {
		return (Unitx) listUnit.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ViewHolder holder;
		
		// A recycled row already holds its ViewHolder in its tag, which skips inflating the layout
		// and looking up its views again.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_listview, null);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.label.setText(((Unitx) listUnit.get(position)).getNama());
		// The comparison is exact and case-sensitive; any other value, including "rs", gets the
		// second icon.
		if(((Unitx) listUnit.get(position)).getWilayahKota().equals("RS"))
		{
			holder.icon.setImageResource(R.drawable.rumahsakit);
		}
		else{
			holder.icon.setImageResource(R.drawable.puskesmas);
		}
		
		return convertView;
	}
}
