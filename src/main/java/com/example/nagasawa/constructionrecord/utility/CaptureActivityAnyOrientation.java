/*
 * Subclasses the scanner library's CaptureActivity without adding or overriding anything.
 */
package com.example.nagasawa.constructionrecord.utility;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity{
}
