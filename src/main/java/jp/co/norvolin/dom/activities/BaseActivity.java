/*
 * Empty AppCompatActivity base shared by this package's start, deep-link and main activities.
 */
package jp.co.norvolin.dom.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
