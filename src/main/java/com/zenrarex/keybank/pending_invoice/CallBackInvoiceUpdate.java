package com.zenrarex.keybank.pending_invoice;

import android.content.Context;
import android.widget.ImageView;

/**
 * Opens the edit dialog for an already billed issue's invoice number and amount.
 */
public interface CallBackInvoiceUpdate {

    void callBackInvoiceUpdate(Context mContext, String issueNo, String inv_no, String inv_amount, String dlrcode1, ImageView txtNodata, String selectedyear, String selectedmonth);
}
