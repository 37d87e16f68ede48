// Stand-in for the code-scanner library's view (com.budiyev.android.codescanner.CodeScannerView, not served): a plain FrameLayout that draws no camera preview.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view that a CodeScanner scans in. */
public final class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
