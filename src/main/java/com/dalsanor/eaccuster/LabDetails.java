/*
 * Lets the user edit the lab's name, address, id, phone and footer, store them locally through
 * DatabaseHandler, and post them to a web service, along with a logo picked from the gallery.
 * onCreate fills the fields from the stored lab and shows the saved logo. Tapping the logo starts
 * a gallery pick; onActivityResult copies the picked file to a fixed path and previews it.
 * saveLabDetails inserts or updates the local record, then runs saveLabDetailsOnServer, which
 * reads the same fields again, posts them and opens Dashboard. The back key is swallowed, so the
 * screen is left through that save path.
 */
package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalsanor.eaccuster.bo.LabDetailBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;
import com.dalsanor.eaccuster.helper.WebServiceClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class LabDetails extends Activity {
	EditText labname, labadd,labid,labphone,labfooter;
	ImageView lablogo;
	/**
	 * Request code passed with the gallery pick and matched in onActivityResult to recognise its
	 * result.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * Folder under the public Pictures directory; onActivityResult writes the logo there and
	 * viewLabLogo reads it back, so both depend on this one name.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "eAccuster";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labdetails);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar ab = getActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		
		labname = (EditText)findViewById(R.id.lname_name);
		labadd = (EditText)findViewById(R.id.ladd_add);
		labid = (EditText)findViewById(R.id.lname_id);
		labphone = (EditText)findViewById(R.id.lphone_edit);
		labfooter = (EditText)findViewById(R.id.lfooter_edit);
		lablogo = (ImageView)findViewById(R.id.imageView_logo);
		
		DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
		// A null lab means nothing has been saved yet: the fields stay empty and no stored logo is
		// loaded.
		LabDetailBO lab = dh.getLab();
		if(lab != null)
		{
			labname.setText(lab.name);
			
			labadd.setText(lab.address);
			labid.setText(lab.labid);
			labfooter.setText(lab.footer);
			labphone.setText(lab.phone);
			viewLabLogo();
		}
		lablogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // The picked image's content URI comes back through onActivityResult with
				 // RESULT_LOAD_IMAGE as the request code.
				 Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				 startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request is ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Asks the MediaStore for the DATA column, the file path behind the picked content
            // URI, because the copy and the decoding below work on a plain file path.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            cursor.moveToFirst();
 
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            File mediaStorageDir;
            // Copies the picked image to Pictures/eAccuster/IMG_LABLOGO.jpg, replacing any earlier
            // logo, because viewLabLogo reloads that fixed path on the next launch. If nothing
            // could be written a toast says so; the preview below still appears.
            try {
				mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
				// The result of mkdirs is not checked; if the folder can't be made, opening the
				// output stream throws and the catch below shows the toast.
				mediaStorageDir.mkdirs();
	            File source = new File(picturePath);
	            File destination = new File(mediaStorageDir.getPath() + File.separator + "IMG_LABLOGO" + ".jpg");
	            
	            // Both streams are closed by try-with-resources, even when the copy stops part
	            // way.
	            try (InputStream in = new FileInputStream(source);
	            		OutputStream out = new FileOutputStream(destination)) {
		            // Copy the bits from input stream to output stream
		            byte[] buf = new byte[1024];
		            int len;
		            // read returns -1 at end of file, so the loop copies chunks of up to 1024
		            // bytes until the source is used up.
		            while ((len = in.read(buf)) > 0) {
		                out.write(buf, 0, len);
		            }
	            }
            }catch(Exception ex){
            	Toast.makeText(getApplicationContext(), "The logo could not be saved.", Toast.LENGTH_LONG).show();
            }
            

            // Decodes from the picked path rather than the copy, so the preview still works when
            // the copy fails. A camera photo is read at a fraction of its size, so that it and its
            // rotated copy fit in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // The longer side divided by 1024, at least 1: 4000x3000 gives 3, which the decoder
            // rounds down to a power of two, so it reads at half size; 800x600 gives 0, raised to
            // 1, full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
            int exif = ExifInterface.ORIENTATION_NORMAL;
            ExifInterface exifReader;
			try {
				exifReader = new ExifInterface(picturePath);
				// Falls back to ORIENTATION_NORMAL when the file has no orientation tag.
				exif = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	            Log.d("EXIF", "Exif: " + exif);
	            Matrix matrix = new Matrix();
	            // Only the three plain rotations are handled; for any other value the matrix stays
	            // identity and the bitmap is copied unrotated.
	            if (exif == ExifInterface.ORIENTATION_ROTATE_90) {
	                matrix.postRotate(90);
	            } else if (exif == ExifInterface.ORIENTATION_ROTATE_180) {
	                matrix.postRotate(180);
	            } else if (exif == ExifInterface.ORIENTATION_ROTATE_270) {
	                matrix.postRotate(270);
	            }
	            // If decoding failed and bitmap is null, this throws, and the catch leaves bitmap
	            // as it was, so the preview shows whatever was decoded without rotation.
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (Exception e){
				
			}
            
            

            lablogo.setImageBitmap(bitmap);
			
		}
	}

	/**
	 * Chooses insert or update by whether a lab row already exists; both branches copy the same
	 * fields, with the typed lab id filling both labid and labno, and the email taken from the
	 * stored login.
	 */
	public void saveLabDetails(View v) {
		DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
		LabDetailBO lab = dh.getLab();
		
		if(lab == null)
		{
			
			lab = new LabDetailBO();
			lab.address = labadd.getText().toString();
			lab.emailid = dh.getLogin().emailid;

			lab.labid = labid.getText().toString();
			lab.name = labname.getText().toString();
			lab.labno = labid.getText().toString();
			lab.phone = labphone.getText().toString();
			lab.footer = labfooter.getText().toString();
			
			dh.addLabDetails(lab);
			// Executed with no parameters; doInBackground reads the EditTexts itself rather than
			// the lab object.
			saveLabDetailsOnServer task = new saveLabDetailsOnServer();
			task.execute();
		} else {
			lab.address = labadd.getText().toString();
			lab.emailid = dh.getLogin().emailid;

			lab.labid = labid.getText().toString();
			lab.name = labname.getText().toString();
			lab.labno = labid.getText().toString();
			lab.phone = labphone.getText().toString();
			lab.footer = labfooter.getText().toString();
			
			dh.updateLabDetails(lab);
			saveLabDetailsOnServer task = new saveLabDetailsOnServer();
			task.execute();
		}
		// Shown right away, before the server task has finished.
		Toast.makeText(getApplicationContext(), "Saved " + lab.labid, Toast.LENGTH_LONG).show();
	}
	/**
	 * Shows a progress dialog while posting. It opens Dashboard when done; a null result first
	 * tells the user that the server did not store the lab.
	 */
	private class saveLabDetailsOnServer extends AsyncTask<LabDetailBO, Void, String> {

		/**
		 * Created with the task and bound to this activity, so the task must be built while the
		 * activity is alive.
		 */
		private ProgressDialog Dialog = new ProgressDialog(LabDetails.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Adding Lab to server...");
			Dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog.dismiss();
			// An empty string means success and shows no toast; Dashboard is opened in both cases.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "The lab could not be saved on the server.", Toast.LENGTH_LONG).show();
			}
			Intent i = new Intent(LabDetails.this, Dashboard.class);
			startActivity(i);

		}

		// Returns "" on success or a short response, null when the server can't be reached or
		// reports a failure
		@Override
		protected String doInBackground(LabDetailBO... params) {
			// status stays null until every check passes, so each early return reports failure.
			String status = null;
			String result = "";
			DatabaseHandler db = new DatabaseHandler(LabDetails.this);
			WebServiceClient client = new WebServiceClient(getString(R.string.serviceurl)
					+ getString(R.string.urladdlab));
			
			client.AddParam("EMAILID", db.getLogin().emailid);
			client.AddParam("PKEY", "");
			client.AddParam("LABID", labid.getText().toString());
			client.AddParam("NAME", labname.getText().toString());
			client.AddParam("MOBILE", labphone.getText().toString());
			client.AddParam("LABEMAILID", db.getLogin().emailid);
			// LICENCENO reuses the lab id field, just as LABEMAILID above reuses the login email.
			client.AddParam("LICENCENO", labid.getText().toString());
			client.AddParam("ADDRESS", labadd.getText().toString());
			try {
				// Any exception from the request returns null at once.
				client.Execute(1);
			} catch (Exception e) {
				e.printStackTrace();
				return status;
			}

			// If parsing throws, result stays "" and the length check below treats it as success.
			try {
				result = WebServiceClient.parseXMLforString(client
						.getResponse());
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			}
			try {
				// Responses of 13 characters or fewer are not parsed and count as success:
				// {"status":1} is 12 characters and passes unchecked, while {"status":"1"} is 14
				// and is parsed, passing only because status is the string "1".
				if (result.length() > 13) {
					JSONObject json = new JSONObject(result);
					if (!json.has("status")) {
						return status;
					}
					if (!json.getString("status")
							.equals("1")) {
						return status;
					}
				}
				// Reached for a short response or a status of "1"; text over 13 characters that is
				// not JSON throws in the JSONObject constructor, so status stays null.
				status = "";
			} catch (Exception e) {
			}
			return status;

		}
	}
	
	 /**
	  * Shows the saved logo copy, decoded at reduced size and turned upright by its EXIF tag the
	  * same way as the preview in onActivityResult. When the file is absent nothing is drawn, and
	  * a NullPointerException is caught and printed.
	  */
	 private void viewLabLogo() {
	    	try {
	           	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
	            if (mediaStorageDir.exists()) {
	            	// The view is made visible whenever the folder exists, even when the logo file
	            	// is not there.
	            	lablogo.setVisibility(View.VISIBLE);
	            	File image =  new File(mediaStorageDir.getPath() + File.separator + "IMG_LABLOGO" + ".jpg");
	            	if(image.exists()) {
			            BitmapFactory.Options options = new BitmapFactory.Options();
			            options.inJustDecodeBounds = true;
			            BitmapFactory.decodeFile(image.getPath(), options);
			            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
			            options.inJustDecodeBounds = false;
			            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
			            try {
							ExifInterface exif = new ExifInterface(image.getAbsolutePath());
							int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 
							    ExifInterface.ORIENTATION_NORMAL);

							Log.d("EXIF", "Exif: " + orientation);
							Matrix matrix = new Matrix();
							if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							    matrix.postRotate(90);
							}
							else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							    matrix.postRotate(180);
							}
							else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							    matrix.postRotate(270);
							}
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
			            }
						catch (Exception e) {
						}
			            lablogo.setImageBitmap(bitmap);
	            	}
	            }
	       } catch(NullPointerException ex) {
	    	   ex.printStackTrace();
	       }
	    }

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Returning true consumes the back key, so the default handling that would close the
	        // activity never runs.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
