/*
 * Binds product cursor rows to the produtolinha layout for ProdutoConsulta. Each row shows a code,
 * the name and, depending on Configuracao and a stored preference, the stock and the manufacturer
 * code. A tap and a long press perform the two row actions: returning the product id through
 * ProdutoConsulta.setRetornoConsulta, or opening ProdutoConsultaTela with the product and
 * tabelaAuxiliar. inverterFuncoes swaps which gesture does which. setConfiguracao must be called
 * before rows are bound, because bindView reads it for every row; if it is null, the exception is
 * reported through Mensagem.
 */
package cf.cons.produto;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;

public class ProdutoCursorAdapter extends CursorAdapter {

    //CONFIGURAÇÃO GERAL
    private Configuracao configuracao;

    //VALORES DE VARIAVEIS
    private int tabelaAuxiliar;

    //RESPONSÁVEIS PELOS INFLATE
    private LayoutInflater inflater;

    //DIZER SE A FUNÇÃO ESTA INVERTIDA OU NÃO
    private boolean inverterFuncoes;

    //CURSOR DE PRODUTOS
    private Cursor cursorProd;

    /**
     * 1 when the preference reads CONSPROD_CODFABMOSTRAR, otherwise 0. It is read only in the
     * constructor, so a changed preference applies only to a new adapter.
     */
    private int mostrarCodFabricante;


    //CONSTRUTOR RESPONSÁVEL PELOS DADOS DO BANCO
    public ProdutoCursorAdapter(Context context, Cursor c, boolean invertFuncoes) {
        super(context, c);
        this.inflater = LayoutInflater.from(context);
        this.cursorProd = c;
        this.inverterFuncoes = invertFuncoes;

        //Serve para mostrar o codigo do fabricante
        String cMos = BibGeral.prefsLer(context,"PRODUTOCONSULTA_CODIGOFABRICANTE","CONSPROD_CODFABOCULTAR");
        if (cMos.equalsIgnoreCase("CONSPROD_CODFABMOSTRAR")){
            this.mostrarCodFabricante = 1;
        }else{
            this.mostrarCodFabricante = 0;
        }
    }

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }

    public int getTabelaAuxiliar() {
        return tabelaAuxiliar;
    }

    /**
     * Price table sent to the details screen as "PRODSTABELAPRECO_ID", by whichever gesture
     * opens it.
     */
    public void setTabelaAuxiliar(int tabelaAuxiliar) {
        this.tabelaAuxiliar = tabelaAuxiliar;
    }

    //jogo os valores conforme layout no item da lista
    @Override
    public void bindView(View view, Context context, final Cursor c) {
        try {
            this.cursorProd = c;
            TextView lblCodigo = (TextView) view.findViewById(R.id.consProd_lblCodigo);
            TextView lblDescricao = (TextView) view.findViewById(R.id.consProd_lblDescricao);
            TextView lblEstoque = (TextView) view.findViewById(R.id.consProd_lblEstoque);
            TextView lblCodFab = (TextView) view.findViewById(R.id.consProd_lblCodFab);

            // When the manufacturer code is prioritized, the "codigo" column is shown as the main
            // code, and the separate manufacturer label is hidden further down.
            if (this.configuracao.priorizarCodigoFabricante()) {
                lblCodigo.setText("Codigo:" + this.cursorProd.getString(this.cursorProd.getColumnIndex("codigo")));
            } else {
                lblCodigo.setText("Codigo:" + this.cursorProd.getString(this.cursorProd.getColumnIndex("_id")));
            }

            lblDescricao.setText(this.cursorProd.getString(this.cursorProd.getColumnIndex("nome")));
            // The tag always holds _id, whatever code is displayed, so both gestures work with the
            // internal id.
            view.setTag(Integer.valueOf(this.cursorProd.getInt(this.cursorProd.getColumnIndex("_id"))));

            if (this.configuracao.mostrarEstoque()) {
                // The pattern gives four decimals with grouping. For example, 1234.5 becomes
                // "1,234.5000" or "1.234,5000", depending on the default locale's separators.
                DecimalFormat df = new DecimalFormat("###,###,###,##0.0000");
                Double dEstoque = this.cursorProd.getDouble(this.cursorProd.getColumnIndex("estoque"));
                lblEstoque.setText("Estoque:" + df.format(dEstoque));
                int cor = Color.WHITE;
                // Zero or negative stock paints code, name and stock red; positive stock paints
                // them white.
                if (dEstoque <= 0) cor = Color.RED;
                lblCodigo.setTextColor(cor);
                lblDescricao.setTextColor(cor);
                lblEstoque.setTextColor(cor);
                lblEstoque.setVisibility(View.VISIBLE);
            } else {
                lblEstoque.setVisibility(View.GONE);
            }

            if (this.configuracao.priorizarCodigoFabricante()) {
                lblCodFab.setVisibility(View.GONE);
            } else {
                // Reached only when the main label shows _id, so the manufacturer code appears as
                // an extra line when the preference allows it.
                if (this.mostrarCodFabricante > 0 ) {
                    lblCodFab.setVisibility(View.VISIBLE);
                    lblCodFab.setText("Cod.Fab.:" + this.cursorProd.getString(this.cursorProd.getColumnIndex("codigo")));
                }else{
                    lblCodFab.setVisibility(View.GONE);
                }
            }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                // Stays false when an exception is caught, so the
                                                // long press is then not consumed.
                                                boolean bRet = false;
                                                try {
                                                    // With inverterFuncoes true, a long press returns
                                                    // the selection; otherwise it opens the details
                                                    // screen.
                                                    if (inverterFuncoes) {
                                                        ProdutoConsulta act = (ProdutoConsulta) v.getContext();
                                                        act.setRetornoConsulta((Integer) v.getTag());
                                                    } else {
                                                        ProdutoConsulta act = (ProdutoConsulta) v.getContext();
                                                        Intent it = new Intent(act, ProdutoConsultaTela.class);
                                                        it.putExtra("PROD_ID", (Integer) v.getTag());
                                                        it.putExtra("PRODSTABELAPRECO_ID", tabelaAuxiliar);
                                                        // The same four extras are built in onClick as well,
                                                        // so any change to what the details screen receives
                                                        // must be made in both places.
                                                        it.putExtra("PEDIDO", 0);
                                                        it.putExtra("PEDIDOSITUACAO", "TRANSMITIDO");
                                                        // Started with request code 0, so ProdutoConsulta
                                                        // receives the result in its own onActivityResult.
                                                        act.startActivityForResult(it, 0);
                                                    }
                                                    bRet = true;
                                                } catch (Exception e) {
                                                    Mensagem.erro(v.getContext(), "Erro Produto listLongClick().\n " + e.getMessage());
                                                }
                                                return bRet;
                                            }
                                        }// Fim OnLongClick
            );


            view.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            //informo o retorno
                                            if (inverterFuncoes) {
                                                ProdutoConsulta act = (ProdutoConsulta) v.getContext();
                                                Intent it = new Intent(act, ProdutoConsultaTela.class);
                                                it.putExtra("PROD_ID", (Integer) v.getTag());
                                                it.putExtra("PRODSTABELAPRECO_ID", tabelaAuxiliar);
                                                it.putExtra("PEDIDO", 0);
                                                it.putExtra("PEDIDOSITUACAO", "TRANSMITIDO");
                                                act.startActivityForResult(it, 0);
                                            } else {
                                                ProdutoConsulta act = (ProdutoConsulta) v.getContext();
                                                act.setRetornoConsulta((Integer) v.getTag());
                                            }
                                        }
                                    }
            );
        } catch (Exception e) {
            Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
        }
    }

    //INFORMO O LAYOUT
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.produtolinha, null);
    }

    //SETO A COR CONFORME A POSIÇÃO
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Odd positions are painted black and even ones transparent. Even rows are reset each time
        // because recycled views keep their previous background.
        if (position % 2 != 0 && position != 0) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }


}
