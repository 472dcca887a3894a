/*
 * Binds rows of a product cursor to list lines that show the code, the name, optional stock, a
 * price from one of six price tables, and optional ST and IPI amounts. CursorAdapter calls newView
 * to inflate a line and bindView to fill it from the cursor, which is already moved to that row.
 * getView wraps both to alternate background colors. The Configuracao given to setConfiguracao
 * decides which fields show and must be set before the list binds. The two table setters choose
 * the price columns and the table id that is passed on when a tapped line opens
 * ProdutoConsultaTela.
 */
package cf.cons.listas;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.cons.produto.ProdutoConsultaTela;
import cf.princ.R;

import java.text.DecimalFormat;

public class ListaPrecosProdutosCursorAdapter extends CursorAdapter {

    /**
     * Read on every bind and null until setConfiguracao is called; a null value makes bindView
     * fail inside its try, so it ends in the catch and reports through Mensagem.erro.
     */
    private Configuracao configuracao;
    private LayoutInflater inflater;
    private Cursor cursorProd;
    /**
     * Sent unchanged as the PRODSTABELAPRECO_ID extra when a line is tapped; starts at 0.
     */
    private int tabelaAuxiliar;
    /**
     * Picks the price column suffix in bindView: values 2 to 6 read VLRV, ST and IPI with that
     * suffix, and any other value, including the starting 1, reads the columns ending in 1.
     */
    private int tabelaPrecoItem;

    public ListaPrecosProdutosCursorAdapter(Context context, Cursor cursorProd) {
        super(context, cursorProd);
        inflater = LayoutInflater.from(context);
        this.cursorProd = cursorProd;
        tabelaAuxiliar = 0;
        tabelaPrecoItem = 1;
    }

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }

    public void setTabelaAuxiliar(int tabelaAuxiliar) {
        this.tabelaAuxiliar = tabelaAuxiliar;
    }

    public void setTabelaPrecoItem(int tabelaPrecoItem) {
        this.tabelaPrecoItem = tabelaPrecoItem;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursorProd) {
        //Gera a view cada linha conforme a mesma é mostrada na lista.
        //Preenche e ajusta os componentes desta linha.
        // Trata 1 linha de registro (1 produto).

        try {
            double preco;
            double preco_st;
            double preco_ipi;

            // Both patterns group thousands and keep two decimals for money and four for stock;
            // the symbols follow the default locale, so 1234.5 becomes 1,234.50 in an English
            // locale.
            DecimalFormat formatoValor = new DecimalFormat("###,###,###,##0.00");
            DecimalFormat formatoEstoque = new DecimalFormat("###,###,###,##0.0000");

            // CursorAdapter passes the cursor already moved to this row, so the field is repointed
            // here before any column is read.
            this.cursorProd = cursorProd;

            TextView lblCodigo = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblCodigo);
            TextView lblDescricao = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblDescricao);
            TextView lblEstoque = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblEstoque);
            TextView lblValor = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblValor);
            TextView lblST = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblST);
            TextView lblIPI = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblIPI);
            TextView lblValorComImpostos = (TextView) view.findViewById(R.id.listaprecosprodutoslinha_lblValorComImpostos);
            LinearLayout layoutLinhaImpostos = (LinearLayout) view.findViewById(R.id.listaprecosprodutoslinha_layoutLinhaImpostos);
            LinearLayout layoutLinhaTotalImpostos = (LinearLayout) view.findViewById(R.id.listaprecosprodutoslinha_layoutLinhaTotalImpostos);


            // Shows the manufacturer code column when the configuration asks for it, otherwise the
            // internal _id.
            if (configuracao.priorizarCodigoFabricante()) {
                lblCodigo.setText("Codigo:" + this.cursorProd.getString(this.cursorProd.getColumnIndex("codigo")));
            } else {
                lblCodigo.setText("Codigo:" + this.cursorProd.getString(this.cursorProd.getColumnIndex("_id")));
            }

            lblDescricao.setText(this.cursorProd.getString(this.cursorProd.getColumnIndex("nome")));

            // The _id is kept on the view as an Integer so the click listener can read it without
            // the cursor, which will have moved to other rows by the time of the click.
            view.setTag(this.cursorProd.getInt(this.cursorProd.getColumnIndex("_id")));

            if (configuracao.mostrarEstoque()) {
                Double estoque = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("estoque"));
                lblEstoque.setText("Estoque:" + formatoEstoque.format(estoque));
                int cor = Color.WHITE;
                // Zero or negative stock paints all seven labels red, and any positive amount
                // paints them white.
                if (estoque <= 0) {
                    cor = Color.RED;
                }
                lblCodigo.setTextColor(cor);
                lblDescricao.setTextColor(cor);
                lblEstoque.setTextColor(cor);
                lblValor.setTextColor(cor);
                lblST.setTextColor(cor);
                lblIPI.setTextColor(cor);
                lblValorComImpostos.setTextColor(cor);
                lblEstoque.setVisibility(View.VISIBLE);
            } else {
                lblEstoque.setVisibility(View.GONE);
            }

            if (tabelaPrecoItem == 2) {
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV2"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST2"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI2"));
            } else if (tabelaPrecoItem == 3) {
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV3"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST3"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI3"));
            } else if (tabelaPrecoItem == 4) {
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV4"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST4"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI4"));
            } else if (tabelaPrecoItem == 5) {
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV5"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST5"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI5"));
            } else if (tabelaPrecoItem == 6) {
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV6"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST6"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI6"));
            } else {
                // Fallback for table 1 and for any value outside 2 to 6.
                preco = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("VLRV1"));
                preco_st = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("ST1"));
                preco_ipi = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("IPI1"));
            }

            lblValor.setText("Valor: " + formatoValor.format(preco));

            // When taxes are hidden, the total-with-taxes line is hidden as well and no tax
            // amounts are computed.
            if (configuracao.mostraImpostos()) {

                lblIPI.setVisibility(View.VISIBLE);
                lblST.setVisibility(View.VISIBLE);
                layoutLinhaTotalImpostos.setVisibility(View.VISIBLE);
                // ST and IPI are stored as percentages of the price: with price 200, ST 10 and IPI
                // 5, the amounts are 20.00 and 10.00 after BibGeral.arredondar with 2 places, and
                // the total line shows 230.00.
                double valorST = BibGeral.arredondar(preco_st * preco / 100.0,2);
                double valorIPI = BibGeral.arredondar(preco_ipi * preco / 100.0,2);
                lblIPI.setText("IPI: " + formatoValor.format(valorIPI));
                lblST.setText("ST: " + formatoValor.format(valorST));
                lblValorComImpostos.setText(formatoValor.format(preco+valorIPI+valorST));
            } else {
                lblIPI.setVisibility(View.GONE);
                lblST.setVisibility(View.GONE);
                layoutLinhaTotalImpostos.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, replacing the one a recycled view carried
            // from its previous row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the list to live in a ListaPrecosProdutos activity, and
                    // the result comes back to that activity with request code 0.
                    ListaPrecosProdutos activity = (ListaPrecosProdutos) view.getContext();
                    Intent intent = new Intent(activity, ProdutoConsultaTela.class);
                    intent.putExtra("PROD_ID", (Integer) view.getTag());
                    intent.putExtra("PRODSTABELAPRECO_ID", tabelaAuxiliar);
                    intent.putExtra("PEDIDO", 0);
                    intent.putExtra("PEDIDOSITUACAO", "TRANSMITIDO");
                    activity.startActivityForResult(intent, 0);
                }
            });

        } catch (Exception e) {
            // Any failure while filling the row, such as a missing column or a null configuration,
            // is shown to the user instead of being thrown, which can leave the row partly filled.
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }


    }

    /**
     * Every row uses the same layout, inflated without a parent; bindView does all the filling
     * afterwards.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Seleciona qual o layout a ser usado (só existe 1).
        return inflater.inflate(R.layout.listaprecosprodutoslinha, null);
    }

    /**
     * Lets CursorAdapter create or reuse the row and bind it, then sets the background on the
     * result: even positions are transparent and odd ones black, so positions 0 and 2 are
     * transparent while 1 and 3 are black.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = super.getView(position, view, parent);

        //alterna a cor de fundo entre as linhas pares e ímpares.
        if (position % 2 == 0 || position == 0) {
            v.setBackgroundColor(Color.TRANSPARENT);
        } else {
            v.setBackgroundColor(Color.BLACK);
        }
        return v;

    }

}
