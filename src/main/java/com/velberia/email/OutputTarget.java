package com.velberia.email;

import android.content.Context;
import android.net.Uri;

import com.velberia.emailcommon.utility.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class OutputTarget {

 private File file=null; //File path
 private String name = null;
 private Uri uri=null; //URI path

 public OutputTarget(File file, String name){
     this.file = file;
     this.name = name;
 }

 public OutputTarget(Uri uri, String name){
     this.uri = uri;
     this.name = name;
 }


 /**
  * File path
  */
 public File getFile() {
     return file;
 }

 public String getName() {
     return name;
 }


 /**
  * Opens an output stream to the file or, if there is none, to the uri
  *
  * @param context
  * @throws FileNotFoundException
  */
 public OutputStream openOutputStream2(Context context) throws FileNotFoundException {
     if (file != null) {
         return new FileOutputStream(file);
     }
     return context.getContentResolver().openOutputStream(uri);
 }

 /**
  * The absolute path of the file
  */
 public String getFilePath() {
     if (file != null) {
         return file.getAbsolutePath();
     }
     return FileUtils2.getPathFromUri(EmailApplication.getInstance().getApplicationContext(), uri);
 }

 public Uri getUri() {
     if (file != null) return Uri.fromFile(file);
     File file = new File(getFilePath());
     return Uri.fromFile(file);
 }
}
