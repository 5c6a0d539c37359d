/*
 * Main menu screen. onCreate creates a SessionManager and, if no user is logged in, opens
 * ActivityLogin and returns early. Otherwise it wires each button to open its screen and finish
 * this one, and shows a popup image when the session's popup flag is unset. The back button opens
 * an exit dialog that resets that flag, broadcasts the finish-all action and ends the process. A
 * static receiver class finishes its activity when it receives that action.
 */
package surabaya.dkk.ehealthsurabaya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class MainActivity extends Activity {
	/**
	 * The same string is put into INTENT_FILTER and into the broadcast sent by exit(), so the two
	 * must stay equal.
	 */
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "surabaya.dkk.ehealth.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	/**
	 * Filter holding only the finish-all action, built once when the class is loaded.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();

    /**
     * Each activity instance creates its own receiver, which keeps a reference to that instance so
     * it can finish it.
     */
    private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver(this);
    private ImageButton btnPendaftaran, btnLokasi, btnNoAntrian, btnPengaduan,btnCalc;
    private ImageView image;
    private TextView textVersion;
    /**
     * Written by LoadImage on its background thread and read back in onPostExecute.
     */
    Bitmap bitmap;
    /**
     * Assigned in onCreate; exit() and logoutUser() dereference it, so they depend on onCreate
     * having run first.
     */
    SessionManager session;
    
    private static IntentFilter createIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);

        return intentFilter;
    }
    
    public static class BaseActivityReceiver extends BroadcastReceiver    
    {
        private MainActivity activity;

        public BaseActivityReceiver(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts with any other action are ignored.
            if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION))
            {
                activity.finish();
            }
        }
    }
    
    private void exit() 
    {
       AlertDialog.Builder Alert = new AlertDialog.Builder(this);
       // Because the dialog is not cancelable, only its two buttons can close it.
       Alert.setMessage("Keluar Dari Aplikasi?").setCancelable(false)
            .setPositiveButton("Ya", new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int id) 
               {
            	   // Passes false to the same flag that onCreate sets with sesPop(true) after
            	   // showing the popup.
            	   session.sesPop(false);
                   sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
                   // This ends the whole process right after the broadcast is sent, without going
                   // through the normal activity finishing.
                   System.exit(0);
               }
             }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() 
             {
                 public void onClick(DialogInterface dialog, int id) 
                 {
                     dialog.cancel();
                 }
             });
       Alert.show();
   }
    
    private void logoutUser() {
        // The session is cleared before the login screen starts, and finish() removes this screen
        // from the back stack.
        session.logoutUser();
         
        // Launching the login activity
        Intent intent = new Intent(MainActivity.this, ActivityLogin.class);
        startActivity(intent);
        finish();
 
    }
 
    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it always goes through the confirmation dialog.
        exit();
    }
    
    private void popimage()
    {
    	// Shows the bundled image in a dialog with no title; the close button dismisses it.
    	final Dialog dialog = new Dialog(this);
		// The window feature has to be requested before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_popup);
		
		image=(ImageView) dialog.findViewById(R.id.imageView1);
		image.setImageResource(R.drawable.ehealth);
		ImageButton imgclose=(ImageButton) dialog.findViewById(R.id.imgClose);
		
		imgclose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();
    
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// One Animation instance is loaded here and shared by all the menu buttons.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_trans);
		
		session = new SessionManager(getApplicationContext());
		
		textVersion = (TextView) findViewById(R.id.textVersion);
        textVersion.setText("ver. "+"1.69");
		
		btnPendaftaran = (ImageButton)findViewById(R.id.btnPendaftaran);
		btnNoAntrian = (ImageButton)findViewById(R.id.btnNoAntrian);
		btnPengaduan = (ImageButton)findViewById(R.id.btnPengaduan);
		btnCalc = (ImageButton)findViewById(R.id.btnCalc);
		btnLokasi = (ImageButton)findViewById(R.id.btnLokasi);

        // finish() does not stop onCreate, so it returns here: no listeners, and no popup on a
        // closing screen.
        if(!session.isLoggedIn()){
            Intent i = new Intent(MainActivity.this, ActivityLogin.class);
            startActivity(i);
            finish();
            return;
        }
		
        // Each menu button plays the shared animation, starts its target screen and finishes this
        // one, so Back from the target does not return here.
        btnPendaftaran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				Intent i = new Intent(MainActivity.this, ActivityUnitKerja.class);
				startActivity(i);
				finish();
			}
		});
        btnNoAntrian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				Intent i = new Intent(MainActivity.this, ActivityCariAntrian.class);
				startActivity(i);
				finish();
			}
		});
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button opens settings without playing the animation.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent i = new Intent(MainActivity.this, ActivityPengaturan.class);
				startActivity(i);
				finish();
            }
        });
        btnPengaduan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				Intent i = new Intent(MainActivity.this, ActivityPengaduan.class);
				startActivity(i);
				finish();
			}
		});
        btnCalc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
                Intent i = new Intent(MainActivity.this,ActivityIMT.class);
                startActivity(i);
                finish();
			}
		});
        
        btnLokasi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				v.startAnimation(animation);
                Intent i = new Intent(MainActivity.this,ActivityListLokasi.class);
                startActivity(i);
                finish();
			}
		});
        // Show the popup image only once per session
        if(!session.isPopup())
        {
        	popimage();
        	session.sesPop(true);
        }
        isInternetAvailable();
	}
	/**
	 * Static task that holds an explicit activity reference. It downloads a bitmap from args[0]
	 * and, if decoding produced one, shows it in the same popup layout.
	 */
	private static class LoadImage extends AsyncTask<String, String, Bitmap>
    {
    private MainActivity activity;
	private LoadImage(MainActivity activity) {
		
		this.activity=activity;
	}
    @Override
    protected void onPreExecute() {
	    super.onPreExecute();
	}
    @Override
    protected Bitmap doInBackground(String... args) {
	    try {
	    	// On any failure the exception is printed and activity.bitmap keeps its earlier value
	    	// (null if it was never set), and that value is returned.
	    	activity.bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
	    } catch (Exception e) {
		       e.printStackTrace();
	    }
	    return activity.bitmap;
	}
    @Override
    protected void onPostExecute(Bitmap image) {
    	Log.e("bitmap",":"+activity.bitmap);
	    // A null result skips the dialog, so a failed download shows nothing.
	    if(image != null){
	    	final Dialog dialog1 = new Dialog(activity);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.activity_popup);
			ImageView img=(ImageView) dialog1.findViewById(R.id.imageView1);   
			img.setImageBitmap(image);
			ImageButton imgclose=(ImageButton) dialog1.findViewById(R.id.imgClose);
			
			imgclose.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					dialog1.dismiss();

				}
			});
			dialog1.show();
	    }
	}
   }
		
	/**
	 * Returns false when there is no active network, or when it is not available or not connected;
	 * otherwise true. getActiveNetworkInfo is queried again for each test.
	 */
	public boolean isInternetAvailable()
	{
	    boolean result = true;

	    ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
	    if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected())
	        result = false;

	    return result;
	}
	
	/**
	 * Any exception, such as a malformed URL or an I/O error, gives null. decodeStream also
	 * returns null when the data cannot be decoded.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        InputStream input = url.openConnection().getInputStream();
	        return BitmapFactory.decodeStream(input);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * Each clickX handler starts one screen and finishes this one. clickAntrian opens the history
	 * screen, while the btnNoAntrian button opens ActivityCariAntrian.
	 */
	public void clickKonsultasi(View v)
	{
		startActivity(new Intent(this, ActivityKonsultasi.class));
		finish();
	}
	
	public void clickPendaftaran(View v)
	{
		startActivity(new Intent(this, ActivityUnitKerja.class));
		finish();
	}
	
	public void clickAntrian(View v)
	{
		startActivity(new Intent(this, ActivityHistoryAntrian.class));
		finish();
	}
	
	public void clickPengaduan(View v)
	{
		startActivity(new Intent(this, ActivityPengaduan.class));
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		// Logout consumes the event and returns true; any other item's result comes from the
		// superclass.
		switch (item.getItemId()) {

        case R.id.action_logout:
        	logoutUser();
            break;

        default:
            retVal = super.onOptionsItemSelected(item);
            break;

		}
		
		return retVal;
	}
}
