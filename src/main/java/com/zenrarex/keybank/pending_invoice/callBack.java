package com.zenrarex.keybank.pending_invoice;

import android.content.Context;
import android.widget.ImageView;

/**
 * Opens the billing dialog for one issue.
 */
public interface callBack {

    void callBack(Context mContext, String issueno, String dlrcode1, ImageView txtNodata, String selectedyear, String selectedmonth);
}
