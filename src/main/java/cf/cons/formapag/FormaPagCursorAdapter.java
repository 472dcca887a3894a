/*
 * Shows the payment method names from a cursor, one per row, and makes each row hand its id back
 * to FormaPagConsulta when tapped. newView inflates a row, bindView fills it and sets its tag and
 * click listener, and getView gives odd rows a black background.
 */
package cf.cons.formapag;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cf.bib.Mensagem;
import cf.princ.R;

public class FormaPagCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Cursor cursorFormaPag;

    public FormaPagCursorAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
        cursorFormaPag = c;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {

            cursorFormaPag = cursor;
            TextView lblDescricao = view.findViewById(R.id.consFormaPag_lblDescricao);

            // The _id is stored as an Integer tag, and the click listener unboxes it with the
            // (int) cast.
            view.setTag((cursorFormaPag.getInt(cursorFormaPag.getColumnIndex("_id"))));
            lblDescricao.setText(cursorFormaPag.getString(cursorFormaPag.getColumnIndex("NOME")));

            // A new listener is set on every bind and replaces the one left by the recycled row,
            // so a tap always returns the current row's id. The cast needs the row's context to be
            // the FormaPagConsulta that built this adapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FormaPagConsulta) v.getContext()).setRetornoConsulta((int)v.getTag());
                }
            });
        } catch (Exception e) {
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.formapaglinha, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        int color;

        // Odd positions get black and even positions stay transparent, so positions 0, 1, 2 come
        // out transparent, black, transparent.
        if ((position % 2 != 0) && (position != 0))
            color = Color.BLACK;
        else
            color = Color.TRANSPARENT;

        v.setBackgroundColor(color);

        return v;
    }
}
