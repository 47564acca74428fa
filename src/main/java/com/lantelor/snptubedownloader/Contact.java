/*
 * Builds a feedback email from the name and message fields and hands it to a mail app the user
 * picks from a system chooser. If no app can take it, it shows a toast instead.
 */
package com.lantelor.snptubedownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Contact extends AppCompatActivity {

    Button send;
    EditText txtName,txtMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        send = findViewById(R.id.button);
        txtName=findViewById(R.id.editText1);
        txtMessage=findViewById(R.id.editText2);

        send.setOnClickListener(v -> {

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email, rather than
            // every app that accepts plain text.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@support.example"});      //here you can add your email id or to id
            intent.putExtra(Intent.EXTRA_SUBJECT, " Customers");
            // Both fields are read when the button is tapped, so edits made after the screen opens
            // are included. An empty field leaves its label followed by nothing.
            intent.putExtra(Intent.EXTRA_TEXT, "Name : "+txtName.getText()+"\n\nMessage : \n\n"+txtMessage.getText());

            try {
                startActivity(Intent.createChooser(intent, "Send feedback..."));

            } catch (ActivityNotFoundException ex) {

                Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
