/*
 * Shows a message as a long-duration toast through one static method.
 */
package surabaya.dkk.ehealthsurabaya;

import android.content.Context;
import android.widget.Toast;

public class Message {

	public Message() {
		
	}
	
	public static void message(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
