/*
 * The activity runs inside a parent activity. The login button builds a SOAP GetUserIDFromUsername
 * request and gives it to an AsyncTaskManager as a Task, and onTaskComplete is called back when
 * the task ends. A reply that counts as successful is parsed by parseByDOM, which sets the shared
 * login and resp fields. A positive ID opens updateUserInfo with resp as the userID extra.
 * Otherwise the user sees a plain error dialog, or a dialog that offers a password reminder.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.helpers.AsyncTaskManager;
import com.lanveria.ivip.red.helpers.OnTaskCompleteListener;
import com.lanveria.ivip.red.helpers.Task;
import com.lanveria.ivip.red.soap.SoapHelper;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Login screen. Sends the entered login and password to the server; if the server 
 * returns a user ID, the user info update screen is opened. Otherwise a dialog is shown 
 * which offers to send a password reminder to the user.
 *
 */
public class myAccountScreen extends Activity implements OnTaskCompleteListener{
	static final String TAG = "iVIP";
	/**
	 * Written by parseByDOM and read by onTaskComplete straight after the parse.
	 */
	boolean login = false;
	/**
	 * Raw text of the first result element; when login succeeds it is passed on unchanged as the
	 * userID extra.
	 */
	String resp="";
	private String Tpassword="";
	private String Tlogin="";
	/**
	 * getParent() returns null unless this activity is embedded in another, so the task manager,
	 * toasts and dialogs all expect a host activity.
	 */
	private Context contextP;
	private AsyncTaskManager mAsyncTaskManager;
	
	/**
	 * This method is called when the Activity is launched
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        LinearLayout bg = (LinearLayout)findViewById(R.id.LinearLayoutLoginLogo);
        
        Storage.getInstance(getBaseContext());
        // With these literals "uk".contains("us") is false and "RED".contains("RED") is true, so
        // only the third block matches. The login background is ivip_login_red, and the other nine
        // blocks never apply.
        if (("uk".contains("us"))
        		&&
        		("RED".contains("BLACK")))
        	{bg.setBackgroundResource(R.drawable.ivip_login_black_us);}
        if (("uk".contains("us"))
            		&&
            		("RED".contains("RED")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_red_us);}
        if (("uk".contains("us"))
            		&&
            		("RED".contains("LONDON")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_london_us);}
        if (("uk".contains("us"))
            		&&
            		("RED".contains("BLUE")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_blue_us);}
        if (("uk".contains("us"))
            		&&
            		("RED".contains("NEWYORK")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_newyork_us);}                
        
        
        if ((!"uk".contains("us"))
        		&&
        		("RED".contains("BLACK")))
        	{bg.setBackgroundResource(R.drawable.ivip_login_black);}
        if ((!"uk".contains("us"))
            		&&
            		("RED".contains("RED")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_red);}
        if ((!"uk".contains("us"))
            		&&
            		("RED".contains("LONDON")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_london);}
        if ((!"uk".contains("us"))
            		&&
            		("RED".contains("BLUE")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_blue);}
        if ((!"uk".contains("us"))
            		&&
            		("RED".contains("NEWYORK")))
            	{bg.setBackgroundResource(R.drawable.ivip_login_newyork);}
        
        contextP = this.getParent();

// This activity is registered as the completion listener, so the manager calls onTaskComplete when
// the request finishes.
mAsyncTaskManager = new AsyncTaskManager(contextP, this);
		
		// Check if a task was retained and if so, set it back in new context.
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        
        TextView TextViewNewUser = (TextView)findViewById(R.id.TextViewNewUser);
        TextViewNewUser.setVisibility(View.INVISIBLE);

        InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard as soon as the screen appears; it is hidden again only
        // after a successful login.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        
        TextView TextViewLoginBut = (TextView) findViewById(R.id.TextViewLoginBut);
        TextViewLoginBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	// SOAP 1.1 envelope with three %s placeholders, filled in order with the device
            	// UDID, the username and the password.
            	String sBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; 
				sBody+="<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
				sBody+="<soap:Body>";
				sBody+="<GetUserIDFromUsername xmlns=\"http://www.ivip.co.uk/\">";
				sBody+="<myUDID>%s</myUDID>";
				sBody+="<myUsername>%s</myUsername>";
				sBody+="<myPassword>%s</myPassword>";
				sBody+="</GetUserIDFromUsername>";
				sBody+="</soap:Body>";
				sBody+="</soap:Envelope>";
				 
				EditText editTextName = (EditText) findViewById(R.id.editTextName);
		        EditText editTextPass = (EditText) findViewById(R.id.editTextPassword);
		        myAccountScreen.this.Tpassword = editTextPass.getText().toString();
		        myAccountScreen.this.Tlogin = editTextName.getText().toString();
		        String UDID = Storage.getInstance(getBaseContext()).getUser().getUDID();	
		        String.format(sBody, UDID, Tlogin, Tpassword);

				// If the typed login differs from the stored email address, all three fields are
				// sent empty; only an exact match sends the UDID and the escaped credentials.
				if(!Storage.getInstance(getBaseContext()).getUser().getEmailAddress().equals(Tlogin)){
					sBody=String.format(sBody, "", "", "");
				}
				else {
					// login and password are escaped so they cannot break the XML
					sBody=String.format(sBody, UDID, TextUtils.htmlEncode(Tlogin), TextUtils.htmlEncode(Tpassword));
				}

				Log.d(myAccountScreen.TAG, "Send req: GetUserIDFromUsername");
				// The task carries the finished body; setupTask runs it in the background and the
				// result comes back through onTaskComplete.
				Task task = new Task(getResources(), sBody, contextP);
				
				// Kick off a new background task to send the request.
				mAsyncTaskManager.setupTask(task);
            }
        });
    }
    
    /**
     * This method is designed to parse the response from the server. 
     * @param msg input to parse
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    void parseByDOM(String msg) throws ParserConfigurationException, SAXException, IOException {
		// An earlier login's success does not carry over to a reply that fails to parse.
		login = false;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// With this feature set, a reply containing a DOCTYPE is rejected. A parser that lacks
			// the feature throws ParserConfigurationException, which is caught so parsing still
			// goes ahead.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder db = dbf.newDocumentBuilder();       
		Document doc = db.parse(new InputSource(new StringReader(msg)));
		doc.getDocumentElement().normalize();
		NodeList nodeList;
		Node node;
		// Only the first result element is used. If there is none, item(0) is null and
		// getTextContent throws.
		nodeList = doc.getElementsByTagName("GetUserIDFromUsernameResult");
            node = nodeList.item(0);
            resp = node.getTextContent();
            Log.d(myAccountScreen.TAG, "res " + resp);
		// Example: "42" sets login to true; "0" or "-1" leave it false; non-numeric text throws
		// NumberFormatException and login stays false from the reset above.
		int res = Integer.parseInt(resp);
		if(res>0) {
			login = true;
		}
		else {login = false;}
	}
    @Override
    public void onTaskComplete(Task task) {
           if (task.isCancelled()) {	
                       Toast.makeText(contextP, R.string.task_cancelled, Toast.LENGTH_LONG).show();     
           } else {        
        	   // If get() throws, result stays null and Boolean.TRUE.equals treats it as failure,
        	   // so the method ends with no dialog or message.
        	   Boolean result = null;
        	   try {
				result=task.get();
			} catch (Exception e) {
				
				e.printStackTrace();
			}        
        	   if(Boolean.TRUE.equals(result)){
        		   
        		   
				Log.d(TAG, "Response "+task.getResponse());
				try {
					// Every parse failure is caught here, so the user always lands in the
					// login-failed branch below, as login was cleared at the start of parseByDOM.
					parseByDOM(task.getResponse());
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// no GetUserIDFromUsernameResult element in the reply
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (login) {
	                EditText editTextName = (EditText) findViewById(R.id.editTextName);
	                InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(editTextName.getWindowToken(),0);
	                
	                Intent intent = new Intent();
	    	        intent.setClass(myAccountScreen.this,  updateUserInfo.class);  
	    	        intent.putExtra("userID",  resp ); 
	    	        
	    	        startActivity(intent);
	            }
	            else {     
	                EditText editTextName = (EditText) findViewById(R.id.editTextName);
	                EditText editTextPass = (EditText) findViewById(R.id.editTextPassword);
	                
	                // An empty name or password gets a simple OK dialog; otherwise the dialog also
	                // offers a password reminder.
	                if ((editTextName.getText().length() == 0) || (editTextPass.getText().length() == 0)) {
	                	Utils.showDialogOk("Login", "Please check login or password", contextP);
	                }else {
	                	final Dialog dialog = new Dialog(contextP);
	                	dialog.setContentView(R.layout.remindme_dialog);
	                	dialog.setTitle("Login Error");
	                	
	                	Button OK = (Button) dialog.findViewById(R.id.dialog_OK);  
	                	Button remindMe = (Button) dialog.findViewById(R.id.dialog_RemindMe);
	                	OK.setText("OK");
	                	
	                	OK.setWidth(remindMe.getWidth());
	                	
	                	remindMe.setText("Remind me");
	                	
	                	OK.setOnClickListener(new View.OnClickListener() {

	                		public void onClick(View v) {
	                			dialog.dismiss();
	                		}
	                	}); 
	                	
	                	remindMe.setOnClickListener(new View.OnClickListener() {

	                		public void onClick(View v) {
	                			
	                			// The reminder is sent for the stored user's login, not the text
	                			// typed in the name field. The dialog is dismissed whatever the
	                			// result, and a false result shows an extra OK dialog.
	                			SoapHelper soap = new SoapHelper();
		                		boolean remindResult = soap.accountPasswordReminder(
		                				Storage.getInstance(null).getUser().getLogin());
		                		if (remindResult) {
		                			Log.d("iVip", "remindResult: true");
		        				}else {
		        					Log.d("iVip", "remindResult: false");
		        						
		        					Utils.showDialogOk("Login", 
			        						"Please check login or password",
			        						contextP);
		        					}
	                			
	                			dialog.dismiss();
	                		}
	                	});
	                	
	                	
	                	// Show the Alert Dialog box
	                	dialog.show();
	                }
	            }
        		    
        	   }
           }
	}
    
    /**
     * Handles the back button of the device
     */
    @Override
    public void onBackPressed() {
    	// Falls back to the standard back behaviour, which finishes this activity.
    	super.onBackPressed();
    };
}
