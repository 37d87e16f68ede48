// Stand-in for the code-scanner library's callback (com.budiyev.android.codescanner.DecodeCallback, not served).
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Gets a decoded code, on the scanner's thread. */
public interface DecodeCallback {
    void onDecoded(Result result);
}
