/*
 * Shows a delivery and payment summary in a dialog with no title bar, and leaves for the
 * transactions screen when its button is pressed. The values come from the arguments bundle: date,
 * time, paid amount, remaining amount, payment type and transaction id.
 */
package com.evvotra.tezportcustomer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.MyTransactionsActivity;

public class DialogDeliverySuccessFragment extends DialogFragment {

    Context context;
    TextView tvDate, tvTime,txtstatus,txtTxnId;
    TextView tvCustName, tvCustEmail, tvDelivered;
    TextView tvCollected, tvRemaining, tvRemark;

    private View root_view;

    public DialogDeliverySuccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_view = inflater.inflate(R.layout.fragment_dialog_delivery_success, container, false);
        context = getActivity();
        // The button closes the dialog, finishes the host activity and opens
        // MyTransactionsActivity, so Back does not return to the screen that showed this dialog.
        FloatingActionButton done_btn = root_view.findViewById(R.id.fab);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
               getActivity().finish();
                Intent ip = new Intent(getContext(), MyTransactionsActivity.class);
                startActivity(ip);
            }
        });
        tvDate = root_view.findViewById(R.id.tvDate);
        tvTime = root_view.findViewById(R.id.tvTime);
        txtTxnId = root_view.findViewById(R.id.txtTxnId);
        txtstatus = root_view.findViewById(R.id.txtstatus);
        tvCustName = root_view.findViewById(R.id.tvCustName);
        tvCustEmail = root_view.findViewById(R.id.tvCustEmail);
        tvDelivered = root_view.findViewById(R.id.tvDelivered);
        tvCollected = root_view.findViewById(R.id.tvCollected);
        tvRemaining = root_view.findViewById(R.id.tvRemaining);
        tvRemark = root_view.findViewById(R.id.tvRemark);

        Bundle bundle = getArguments();

        // Without arguments, every field keeps its layout text. A missing key gives null, which
        // setText shows as empty, except for the transaction id, which becomes "Txn ID : null".
        if(bundle!=null){
            tvDate.setText(bundle.getString("date"));
            tvCollected.setText(bundle.getString("Paid_amt"));
            tvRemaining.setText(bundle.getString("remaining"));
            // The payment type is shown in the remark field.
            tvRemark.setText(bundle.getString("pay_type"));
            txtTxnId.setText("Txn ID : "+bundle.getString("txtTxnId"));
            tvTime.setText(bundle.getString("time"));
        }



        return root_view;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature only works before content is added, so the title bar is removed
        // here, before the dialog is returned and filled.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
