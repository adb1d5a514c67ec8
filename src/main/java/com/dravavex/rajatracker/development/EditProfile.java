/*
 * Fills seven fields from the first row of the stored user table and keeps apikey and photo aside.
 * On save it writes the edited fields, together with those two kept values, back through
 * updateUsername and then closes. Each database use opens and closes its own DatabaseHelper.
 */
package com.dravavex.rajatracker.development;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravavex.rajatracker.development.database.DatabaseHelper;

/**
 * Edits the stored user; the row is found again by its apikey, which is not shown.
 */
public class EditProfile extends Activity {

	EditText user, password, fullname, companyname, companyaddress, email, telp;
	String apikey, photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		user = (EditText) findViewById(R.id.editUser);
		password = (EditText) findViewById(R.id.editPassword);
		fullname = (EditText) findViewById(R.id.editFullname);
		companyname = (EditText) findViewById(R.id.editCompany);
		companyaddress = (EditText) findViewById(R.id.editAddress);
		email = (EditText) findViewById(R.id.editEmail);
		telp = (EditText) findViewById(R.id.editTelp);

		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		db.openDataBase();
		Cursor get = db.getAllUsername();
		// With no stored row the fields stay empty and apikey and photo stay null, and those nulls
		// are then passed to updateUsername as they are.
		if (get.moveToFirst()) {
			user.setText(get.getString(0));
			password.setText(get.getString(1));
			fullname.setText(get.getString(2));
			companyname.setText(get.getString(3));
			companyaddress.setText(get.getString(4));
			email.setText(get.getString(5));
			telp.setText(get.getString(6));
			// Columns are read by index: 0 to 6 fill the fields, 9 and 10 are kept, and 7 and 8
			// are not read.
			apikey = get.getString(9);
			photo = get.getString(10);
		}
		db.close();

		Button save = (Button) findViewById(R.id.buttonSave);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				db.openDataBase();
				// Every field's current text is written, so an untouched field saves the value it
				// was loaded with.
				db.updateUsername(user.getText().toString(), password.getText().toString(),
						fullname.getText().toString(), companyname.getText().toString(),
						companyaddress.getText().toString(), email.getText().toString(),
						telp.getText().toString(), apikey, photo);
				db.close();
				finish();
			}
		});
	}
}
