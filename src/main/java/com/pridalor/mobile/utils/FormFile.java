/*
 * Declares a type constructed from a file name, a File, a form parameter name and a content type.
 */
package com.pridalor.mobile.utils;

import java.io.File;

public class FormFile {
   public FormFile(String filname, File file, String parameterName, String contentType) {
   }
}
