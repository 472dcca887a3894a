/*
 * Lists the financial entries of the client whose id arrives in the CLIFOR_ID extra, with the
 * NOMECLI extra shown as the client's name. onCreate opens Banco and calls refreshConsulta, which
 * closes the previous cursor, queries bd.listarFinanceiro and hands a new FinanceiroCursorAdapter
 * to the list. onStop closes the adapter's cursor and then the database. onRestart queries again.
 */
package cf.cons.financeiro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bib.Mensagem;
import cf.princ.R;

public class FinanceiroTela  extends AppCompatActivity {

    /**
     * Holds the adapter, not a raw cursor; its cursor is closed before each new query and in
     * onStop.
     */
    private FinanceiroCursorAdapter cursor;
    private ListView lista;
    private TextView lblNomeCliente;
    private int codigoCliente;
    private Banco bd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.financeiro);

            Bundle bundle = getIntent().getExtras();
            // With no extras or a zero client, nothing is set up and bd stays null. onStop copes
            // because it closes bd only when it was set.
            if (bundle != null) {
                codigoCliente = bundle.getInt("CLIFOR_ID");
                // A client id of 0 is treated as no client, and an error is shown instead of a
                // list.
                if (codigoCliente != 0) {
                    bd = new Banco(this);
                    if (bd.isProcessoOk()) {
                        lista = (ListView) findViewById(R.id.financeiro_lista);
                        lblNomeCliente = (TextView) findViewById(R.id.financeiro_lblNomeCliente);
                        lblNomeCliente.setText(bundle.getString("NOMECLI"));

                        refreshConsulta();
                    } else
                        Mensagem.erro(this, bd.getMensagemErro());
                } else
                    Mensagem.erro(this, "Cliente nao encontrado");
            }

        } catch (Exception ex) {
            Mensagem.erro(this, "Erro ao criar tela de financeiro.\n " + ex.getMessage());
        }
    }

    @Override
    public void onStop() {
        try {
            // A failure while closing the cursor is ignored, and the finally block still closes
            // the database.
            if (cursor != null)
                cursor.getCursor().close();
        } catch (Exception ignored) {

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
        // Queries again because onStop closed the adapter's cursor.
        refreshConsulta();
    }

    public void refreshConsulta() {
        try {
            if (cursor != null)
                cursor.getCursor().close();
            // The adapter is built and attached even when bd reports an error; the error message
            // is shown first.
            cursor = new FinanceiroCursorAdapter(this, bd.listarFinanceiro(codigoCliente));
            if (!bd.isProcessoOk())
                Mensagem.erro(this, bd.getMensagemErro());
            lista.setAdapter(cursor);
        } catch (Exception e) {
            Mensagem.erro(this, "Erro refreshConsulta().\n " + e.getMessage());
        }
    }
}
