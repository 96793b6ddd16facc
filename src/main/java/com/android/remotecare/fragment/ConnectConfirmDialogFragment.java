package com.android.remotecare.fragment;

/**
 * The connect request's yes/no dialog; its "icon" argument carries the requester's portrait.
 */
public class ConnectConfirmDialogFragment extends ConfirmDialogFragment {
}
