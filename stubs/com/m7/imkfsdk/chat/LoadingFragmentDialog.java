// Stand-in for com.m7.imkfsdk.chat.LoadingFragmentDialog (7moor customer-service SDK): a dialog fragment the callers
// only create.
package com.m7.imkfsdk.chat;

import android.app.DialogFragment;

public class LoadingFragmentDialog extends DialogFragment {
}
