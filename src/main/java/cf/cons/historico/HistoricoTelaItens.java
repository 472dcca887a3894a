/*
 * Shows the items of one past order for a client. onCreate reads CLIFOR_ID, PEDIDO_ID and NOMECLI
 * from the intent extras, opens a Banco, loads the Configuracao and looks up the views, then
 * refreshConsulta fills the item list and the header labels from two queries keyed by the order
 * code. The item cursor belongs to cursorItens and is closed before each requery and in onStop,
 * which also calls fechaBanco; onRestart requeries. Each Banco call is followed by an isProcessoOk
 * check, and on failure the screen shows getMensagemErro through Mensagem.erro instead of going
 * on.
 */
package cf.cons.historico;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HistoricoTelaItens extends AppCompatActivity {

    private Banco bd;
    private HistoricoItensCursorAdapter cursorItens;
    private ListView listaItens;
    private TextView lblNomeCliente;
    private TextView lblDataCab;
    private TextView lblTotalCab;
    private TextView lblFormaPag;
    private TextView lblCodigoCab;
    /**
     * Both codes come from int extras, so a missing key reads as 0; only codigoCliente is checked
     * against 0, while nCodigoPedido is passed to the queries as it is.
     */
    private int codigoCliente;
    private int nCodigoPedido;
    private Configuracao configuracao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.historicotelaitens);
            Bundle extras = getIntent().getExtras();
            // With no extras at all nothing is loaded and no message is shown, so the layout stays
            // empty.
            if (extras != null) {
                this.codigoCliente = extras.getInt("CLIFOR_ID");
                this.nCodigoPedido = extras.getInt("PEDIDO_ID");
                if (codigoCliente != 0) {
                    bd = new Banco(this);
                    if (bd.isProcessoOk()) {
                        configuracao = bd.retornaConfiguracao();
                        if (bd.isProcessoOk()) {
                            listaItens = (ListView) findViewById(R.id.historicotelaitens_listaItens);
                            lblNomeCliente = (TextView) findViewById(R.id.historicotelaitens_lblNomeCliente);
                            lblCodigoCab = (TextView) findViewById(R.id.historicotelaitens_lblCodigoCab);
                            lblDataCab = (TextView) findViewById(R.id.historicotelaitens_lblDataCab);
                            lblTotalCab = (TextView) findViewById(R.id.historicotelaitens_lblTotalCab);
                            lblFormaPag = (TextView) findViewById(R.id.historicotelaitens_lblFormaPag);
                            lblNomeCliente.setText(extras.getString("NOMECLI"));
                            // Runs only after every view lookup above, because refreshConsulta
                            // writes to these labels and to the list.
                            refreshConsulta();
                        } else {
                            Mensagem.erro(this, bd.getMensagemErro());
                        }
                    } else {
                        Mensagem.erro(this, bd.getMensagemErro());
                    }
                } else {
                    Mensagem.erro(this, "Cliente nao encontrado");
                }
            }
        } catch (Exception e) {
            Mensagem.erro(this, "Erro ao criar tela de históricos.\n " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        // Errors from closing the cursor are swallowed so that the finally block still closes the
        // database before super.onStop.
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
        Cursor cCab = null;
        try {
            // Closing the previous adapter's cursor first keeps a single open item cursor across
            // repeated refreshes.
            if (this.cursorItens != null) {
                this.cursorItens.getCursor().close();
            }
            this.cursorItens = new HistoricoItensCursorAdapter(this, bd.listarHistoricoItens(this.nCodigoPedido));
            this.cursorItens.setConfiguracao(configuracao);
            if (bd.isProcessoOk()) {
                cCab = bd.listarHistoricoCabUnico(this.nCodigoPedido);
                // The header query is read as a single row: only the first row is used, and an
                // empty result takes the error branch even when isProcessoOk is true.
                if (bd.isProcessoOk() && cCab.moveToNext()) {
                    this.lblCodigoCab.setText("Ped.: " + cCab.getString(cCab.getColumnIndex("_id")));
                    SimpleDateFormat formatoDataOrigem = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat formatoDataDestino = new SimpleDateFormat("dd/MM/yy");
                    // DATA is stored as dd/MM/yyyy text and shown as dd/MM/yy, so a year such as
                    // 1999 shows as 99; text in another format throws ParseException and lands in
                    // the catch below.
                    this.lblDataCab.setText(formatoDataDestino.format(formatoDataOrigem.parse(cCab.getString(cCab.getColumnIndex("DATA")))));
                    // The pattern always shows two decimals and groups thousands, e.g. 1234567.5
                    // becomes 1,234,567.50, with the separator characters taken from the default
                    // locale.
                    DecimalFormat dF = new DecimalFormat("###,###,###,##0.00");
                    this.lblTotalCab.setText(dF.format(cCab.getDouble(cCab.getColumnIndex("TOTAL"))));
                    this.lblFormaPag.setText("Pag.: " + cCab.getString(cCab.getColumnIndex("FORMAPAGAMENTO")));
                } else {
                    Mensagem.erro(this, bd.getMensagemErro());
                }
            } else {
                Mensagem.erro(this, bd.getMensagemErro());
            }
            // The adapter is attached even when a query reported an error, so the list shows
            // whatever cursor the item query returned.
            this.listaItens.setAdapter(this.cursorItens);
        } catch (Exception e) {
            Mensagem.erro(this, "Erro refreshConsultaItens().\n " + e.getMessage());
        } finally {
            // The header cursor is closed here in every case, while the item cursor stays open
            // because the adapter reads from it.
            if (cCab != null) {
                cCab.close();
            }
        }
    }
}
