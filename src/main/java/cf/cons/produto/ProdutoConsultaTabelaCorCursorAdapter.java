/*
 * Binds each row of a color cursor to the produtotabelacorlinha layout, showing the NOME column
 * and storing the row's _id in the view tag. It also stripes odd rows black. Clicking a row passes
 * the tag to the hosting ProdutoConsultaTabelaCor through setRetornoConsulta; with any other host
 * the cast fails and the error is shown.
 */
package cf.cons.produto;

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

public class ProdutoConsultaTabelaCorCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Cursor cursorCores;

    public ProdutoConsultaTabelaCorCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.cursorCores = c;
    }

    //jogo os valores conforme layout no item da lista
    @Override
    public void bindView(View view, Context context, final Cursor c) {
        try {
            // The cursor passed in is already positioned on the row being bound.
            this.cursorCores = c;
            TextView lblDescricao = (TextView) view.findViewById(R.id.consTabelaCor_lblDescricao);
            lblDescricao.setText(this.cursorCores.getString(this.cursorCores.getColumnIndex("NOME")));
            // The id is kept on the view because the cursor will have moved to another row by the
            // time the click happens.
            view.setTag(Integer.valueOf(this.cursorCores.getInt(this.cursorCores.getColumnIndex("_id"))));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The row's context must be the ProdutoConsultaTabelaCor activity for this
                        // cast to work.
                        ProdutoConsultaTabelaCor act = (ProdutoConsultaTabelaCor) v.getContext();
                        act.setRetornoConsulta((Integer) v.getTag());
                    } catch (Exception e) {
                        Mensagem.erro(v.getContext(), "Erro ao pegar o codigo do da cor.\n " + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }
    }

    //INFORMO O LAYOUT
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.produtotabelacorlinha, null);
    }

    //SETO A COR CONFORME A POSIÇÃO
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Positions 1, 3, 5 and so on get black. The others are set back to transparent
        // explicitly, because a recycled view keeps the last color it was given.
        if (position % 2 != 0 && position != 0) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

}//FIM DA CLASS
