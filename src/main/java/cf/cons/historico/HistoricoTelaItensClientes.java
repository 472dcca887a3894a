/*
 * Lists history rows for one product, optionally narrowed by a client code. onCreate reads
 * PROD_ID, CLIFOR_ID and NOMEPRODUTO from the extras, opens a Banco, loads the Configuracao and
 * shows the product name, then refreshConsulta binds a HistoricoItensClientesCursorAdapter to the
 * list. The adapter's cursor is closed before each requery and in onStop, which also calls
 * fechaBanco, and onRestart requeries.
 */
package cf.cons.historico;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

public class HistoricoTelaItensClientes extends AppCompatActivity {

    private Banco bd;
    private HistoricoItensClientesCursorAdapter cursorItens;
    private ListView listaItens;
    private TextView lblNomeProduto;
    private int nCliente;
    private int nProduto;
    private Configuracao configuracao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.historicotelaitensclientes);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.nProduto = extras.getInt("PROD_ID");
                // CLIFOR_ID is optional: a missing key reads as 0, and only nProduto must be
                // non-zero for the screen to load.
                this.nCliente = extras.getInt("CLIFOR_ID");
                if (nProduto != 0) {
                    bd = new Banco(this);
                    if (bd.isProcessoOk()) {
                        configuracao = bd.retornaConfiguracao();
                        if (bd.isProcessoOk()) {
                            listaItens = (ListView) findViewById(R.id.historicotelaitensclientes_listaItens);
                            lblNomeProduto = (TextView) findViewById(R.id.historicotelaitensclientes_lblNomeProduto);
                            lblNomeProduto.setText(extras.getString("NOMEPRODUTO"));
                            refreshConsulta();
                        } else {
                            Mensagem.erro(this, bd.getMensagemErro());
                        }
                    } else {
                        Mensagem.erro(this, bd.getMensagemErro());
                    }
                } else {
                    Mensagem.erro(this, "Produto nao encontrado");
                }
            }
        } catch (Exception e) {
            Mensagem.erro(this, "Erro ao criar tela de históricos.\n " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        // Errors from closing the cursor are swallowed so fechaBanco in the finally block still
        // runs before super.onStop.
        try {
            if (this.cursorItens != null) {
                this.cursorItens.getCursor().close();
            }
        } catch (Exception e) {
        } finally {
            if (bd != null) {
                bd.fechaBanco();
            }
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        refreshConsulta();
    }

    public void refreshConsulta() {
        try {
            // Only one item cursor stays open, because the previous one is closed before the new
            // query replaces the adapter.
            if (this.cursorItens != null) {
                this.cursorItens.getCursor().close();
            }
            this.cursorItens = new HistoricoItensClientesCursorAdapter(this, bd.listaHistoricoItensClientes(this.nProduto, this.nCliente));
            this.cursorItens.setConfiguracao(configuracao);
            // The flag is true only when a positive client code was passed, so 0 or a negative
            // code gives false.
            this.cursorItens.setmostrarClientes((this.nCliente > 0));
            // There is no header query here; a failed item query is reported, but the adapter is
            // still attached below.
            if (!bd.isProcessoOk()) {
                Mensagem.erro(this, bd.getMensagemErro());
            }
            this.listaItens.setAdapter(this.cursorItens);
        } catch (Exception e) {
            Mensagem.erro(this, "Erro refreshConsultaItens().\n " + e.getMessage());
        }
    }
}
