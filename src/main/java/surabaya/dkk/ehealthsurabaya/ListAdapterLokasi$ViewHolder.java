package surabaya.dkk.ehealthsurabaya;

import android.widget.TextView;

/**
 * Caches the row's TextViews so findViewById runs only once per inflated row.
 */
public class ListAdapterLokasi$ViewHolder{
    TextView textNama;
    TextView textAlamat;

}
