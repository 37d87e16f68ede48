/*
 * Empty activity class with no behaviour of its own.
 */
package com.vellerex.italk.gui.activities;

import androidx.appcompat.app.AppCompatActivity;

public class LegalAspectsActivity extends AppCompatActivity {

}
