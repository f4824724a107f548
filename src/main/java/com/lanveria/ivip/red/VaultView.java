/*
 * Lists the vault records of the current template (VaultVaiableStorage.templateID) inside a
 * NavigationController parent and passes navigation state to VaultViewDetails through static
 * fields of VaultVaiableStorage. onCreate loads the records, sizes a filler layout and binds the
 * list to an adapter that draws an image, a name and details for each row. A tap or menuAddVault
 * opens the details screen as a child activity. A tap first sets updateID to the record's ID,
 * while onCreate resets it to 0, so an add starts with no ID. A long press asks for confirmation
 * and then deletes the record and its first field through Storage.
 */
package com.lanveria.ivip.red;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.vault.VaultData;
import com.lanveria.ivip.red.vault.VaultDataStorage;
import com.lanveria.ivip.red.vault.VaultFieldStorage;
import com.lanveria.ivip.red.vault.VaultVaiableStorage;

import java.io.File;
import java.util.ArrayList;

public class VaultView extends Activity{
	/**
	 * Static list that the anonymous handlers index by row position; it is loaded again after each
	 * delete.
	 */
	private static ArrayList<VaultData> list=null;
	/**
	 * Parent activity; the delete dialog is built on it rather than on this child activity.
	 */
	private Context contextM=null;
	@Override
	protected void onResume() {
		// Marks the list screen as current each time it comes back to the foreground;
		// VaultViewDetails sets 2.
		VaultVaiableStorage.vaultMenu=1;
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.vault_view);
        contextM=this.getParent();
        VaultVaiableStorage.vaultMenu=1;
        // 0 means no record is selected, which VaultViewDetails.onCreate takes as creating a new
        // record.
        VaultVaiableStorage.updateID=0;
        VaultVaiableStorage.addVault=false;
        // Kept in static fields so the static menuAddVault can start the details screen without an
        // instance.
        VaultVaiableStorage.vaultView=this;
        VaultVaiableStorage.parentVaultView=this.getParent();
        list = VaultDataStorage.getInstance(getApplicationContext()).getList(VaultVaiableStorage.templateID);        
        LinearLayout blinkLinear=(LinearLayout)findViewById(R.id.VaultViewBlinkLinear);
        // Both branches set height 0. With weight 10000 an empty list lets the filler claim space
        // by weight; with weight 0 it gets no height at all.
        if(list.isEmpty())
        {
           LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);params.weight=10000;
           blinkLinear.setLayoutParams(params);
        }else
        {
    			LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);
    			params.weight=0;
    			blinkLinear.setLayoutParams(params);                            
        }
        ListView listVaultData=(ListView)findViewById(R.id.VaultViewListDetails);
        final MyAdapter adapter = new MyAdapter(this,R.layout.vault_detail,list);
        listVaultData.setAdapter(adapter);
        listVaultData.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) 
			{
					Intent intent = new Intent();
					intent.setClass(VaultView.this,VaultViewDetails.class);
					// Must be set before the child starts, because VaultViewDetails.onCreate reads
					// updateID to load this record instead of creating one.
					VaultVaiableStorage.updateID=list.get(position).getID();
					((NavigationController)VaultView.this.getParent()).startChildActivity("VaultViewDetails",intent);
			}});
        listVaultData.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View view, final int position,long id) 
			{
				final Dialog dialog = new Dialog(contextM);
				dialog.setContentView(R.layout.vault_delete_dialog);
				dialog.setTitle("Delete this item?");
				Button yes = (Button) dialog.findViewById(R.id.vault_delete_Yes);
				yes.setOnClickListener(new OnClickListener(){
				public void onClick(View v) 
				{
				VaultVaiableStorage.updateID=list.get(position).getID();
				// Loads the record object that deleteVaultData needs.
				VaultVaiableStorage.vault=VaultDataStorage.getInstance(getApplicationContext()).getVault(VaultVaiableStorage.updateID);                
                // Only the first field returned is deleted; on a record with no fields, get(0)
                // throws IndexOutOfBoundsException, which is ignored so the record itself is still
                // deleted.
                try{Storage.getInstance(null).deleteVaultFields(VaultFieldStorage.getInstance(getApplicationContext()).getFields(VaultVaiableStorage.updateID).get(0));}catch(IndexOutOfBoundsException e) {}
                
                Storage.getInstance(null).deleteVaultData(VaultVaiableStorage.vault);                
                list = VaultDataStorage.getInstance(getApplicationContext()).getList(VaultVaiableStorage.templateID);
                // Back to 0 so a following add does not reuse the deleted ID.
                VaultVaiableStorage.updateID=0;                
                adapter.notifyDataSetChanged();
                dialog.dismiss();
				}});
				Button cancel = (Button) dialog.findViewById(R.id.vault_delete_cancel);
				cancel.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
				dialog.dismiss();
				}});	
				dialog.show();
				// consumed, so no item click follows the long press
				return true;
        }});		
	}
	/**
	 * Opens the details screen using whatever updateID currently holds; vaultView and
	 * parentVaultView must already have been set by onCreate.
	 */
	public static void menuAddVault()
	{
		Intent intent = new Intent();
		intent.setClass(VaultVaiableStorage.vaultView,VaultViewDetails.class);
		((NavigationController)VaultVaiableStorage.parentVaultView).startChildActivity("VaultViewDetails",intent);
	}
	private class MyAdapter extends ArrayAdapter<VaultData>
	{
		ArrayList<VaultData> items=null;
		public MyAdapter(Context context, int textViewResourceId,ArrayList<VaultData> objects) {
			super(context, textViewResourceId, objects);
			items=objects;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v=null;
		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A fresh row is inflated on every call; convertView is not reused.
		    v = vi.inflate(R.layout.vault_detail, null);
		    FrameLayout vaultLogo=(FrameLayout) v.findViewById(R.id.imageViewVaultLogo);
		    try        
		    {		    	
                // The image name is a path relative to external storage. createFromPath gives null
                // for a file it cannot decode, which clears the background, and any exception is
                // swallowed so the name and details are still filled in.
                File path = new File(Environment.getExternalStorageDirectory(), items.get(position).getImageName());
                Drawable image = Drawable.createFromPath(path.getAbsolutePath());
                vaultLogo.setBackgroundDrawable(image);
            }catch(Exception e){}
		    TextView vaultCard=(TextView)v.findViewById(R.id.textViewVaultCard);
		    vaultCard.setText(items.get(position).getDataName());
		    TextView vaultDetails=(TextView)v.findViewById(R.id.TextViewVaultCardNumber);
		    vaultDetails.setText(items.get(position).getdataDetails());
		    return v;
		}
	}	
}
