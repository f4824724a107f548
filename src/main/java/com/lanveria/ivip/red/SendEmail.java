/*
 * Composes an email to the address passed in the starting intent. When Send is tapped, a Timer
 * thread builds a SOAP SendEmail envelope from the on-screen fields and posts it through Storage,
 * while the screen closes at once. Cancel, Send and the back key all leave through onBackPressed,
 * which sets a flag in JumpScreenFix first.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.ivip.red.addition.JumpScreenFix;
import com.lanveria.ivip.red.core.Storage;

import java.util.Timer;
import java.util.TimerTask;

public class SendEmail extends Activity
{
	
	@Override
    public void onBackPressed() 
	{
		// Set on every way out of this screen, including Cancel and Send, which both call this
		// method.
		JumpScreenFix.fromFavouritesList = true;
		super.onBackPressed();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.send_email);
		TextView tv=(TextView)findViewById(R.id.send_email_to);
		// The intent must carry extras; the recipient shown and later used is its "To" string.
		String toField=getIntent().getExtras().getString("To");
		tv.setText(toField);
		
		Button cancel=(Button)findViewById(R.id.send_email_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();		
			}
		});
		
		Button send=(Button)findViewById(R.id.send_email_send);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// The web call runs on the timer's own thread, off the UI thread, and the screen
				// closes straight away without waiting for it.
				Timer timer=new Timer();
				TimerTask task=new TimerTask() {
					@Override
					public void run() {
						send();
						// sent: the timer's thread ends
						timer.cancel();
					}
				};
				timer.schedule(task,0);		
				onBackPressed();
			}
		});
		
	}
	
	private void send()
	{
		TextView tv=(TextView)findViewById(R.id.send_email_to);
		EditText esubj=(EditText)findViewById(R.id.send_email_subj);
		EditText ebody=(EditText)findViewById(R.id.send_email_body);
		// The sender address is the stored user's, not something typed on this screen.
		String from=Storage.getInstance(null).getUser().getEmailAddress();
		String to=tv.getText().toString();
		String subject=esubj.getText().toString();
		String body=ebody.getText().toString();
		String envelope = 
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+"<soap:Body>"
							+"<SendEmail xmlns=\"http://www.ivip.co.uk/\">"
								+"<myTo>"+escapeXml(to)+"</myTo>"
								+"<myFrom>"+escapeXml(from)+"</myFrom>"
								+"<mySubject>"+escapeXml(subject)+"</mySubject>"
								+"<myBody>"+escapeXml(body)+"</myBody>"
							+"</SendEmail>"
						+"</soap:Body>"
					+"</soap:Envelope>";		
		// Posts the finished envelope to the service endpoint through Storage.
		Storage.getInstance(null).CallWebService("https://service.example/soap/service.asmx","",envelope);
	}

	// keeps user text from breaking out of its element in the SOAP envelope
	private static String escapeXml(String value)
	{
		// A null stays null, which the string concatenation then writes as "null". Markup
		// characters are encoded, so "a<b" becomes "a&lt;b".
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
