package surabaya.dkk.ehealthsurabaya;

import android.widget.TextView;

/**
 * Caches the row's TextView so findViewById runs only once per inflated row.
 */
public class ListAdapterPoli$ViewHolder{
    TextView textNamaPoli;
}
