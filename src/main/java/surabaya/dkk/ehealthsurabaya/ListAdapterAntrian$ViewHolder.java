package surabaya.dkk.ehealthsurabaya;

import android.widget.TextView;

/**
 * Caches the row's TextViews so findViewById runs only once per inflated row.
 */
public class ListAdapterAntrian$ViewHolder{
    TextView textNama;
    TextView textNik;
    TextView textUnitKerja;
    TextView textPoli;
    TextView textTanggal;
    TextView textJam;

}
