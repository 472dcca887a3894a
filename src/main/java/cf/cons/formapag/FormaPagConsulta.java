/*
 * Lets the user pick a payment method for the client given in the CLIFOR_ID extra, filtered by the
 * search text. Tapping a row returns the method's code to the caller with result code 701.
 * refreshConsulta is the one query path: it closes the previous cursor, runs
 * bd.listarFormasPagamentoConsulta with the current text, and sets a new FormaPagCursorAdapter on
 * the list. The search text and the first visible position are saved to preferences on stop, state
 * save and restart, then read back so the screen reopens where it was left. The database opened in
 * onCreate is closed in onStop.
 */
package cf.cons.formapag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cf.bd.Banco;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

public class FormaPagConsulta extends AppCompatActivity {

    private FormaPagCursorAdapter cursorPrinc;
    private ListView princ;
    private Banco bd;
    private int cliente;
    private int codigoFormaPag;
    private EditText txtPesquisar;
    private Button btnPesquisar;
    private Button btnLimpar;
    /**
     * Created in onCreate only when the database opened; setRetornoConsulta puts the chosen code
     * into it.
     */
    private Intent resultIntent;
    private View.OnClickListener funcaoRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.formapaglista);

            bd = new Banco(this);
            if (bd.isProcessoOk()) {
                Bundle bundle = getIntent().getExtras();
                resultIntent = new Intent();

                int parametroPosicao;

                // A negative client id is clamped to 0, so -5 is queried as 0.
                cliente = bundle.getInt("CLIFOR_ID");
                if (cliente < 0)
                    cliente = 0;

                princ = findViewById(R.id.consFormaPag_listaformapag);
                btnPesquisar = findViewById(R.id.consFormaPag_btnPesquisar);
                txtPesquisar = findViewById(R.id.consFormaPag_txtPesquisar);
                btnLimpar = findViewById(R.id.consFormaPag_btnLimpar);

                // Shared by the search button, which runs the query with whatever text is
                // currently typed.
                funcaoRefresh = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshConsulta();
                    }
                };

                btnPesquisar.setOnClickListener(funcaoRefresh);
                // Clears the text before querying, so the new list runs with an empty search text.
                btnLimpar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtPesquisar.setText("");
                        refreshConsulta();
                    }
                });

                //lendo parametros salvos da tela
                parametroPosicao = Integer.parseInt(BibGeral.prefsLer(this, "FORMAPAGCONSULTA_POSICAO", "0"));
                // The saved search text is restored before the first query so that query already
                // applies it.
                txtPesquisar.setText(BibGeral.prefsLer(this, "FORMAPAGCONSULTA_NOME", ""));

                // Hides the keyboard now and keeps it hidden whenever the window gains focus, so
                // the list is visible at start.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // The position has to be applied after this call, because setarPosicaoLista reads
                // the item count of the adapter that this call sets.
                refreshConsulta();
                //seta a posicao após executar o refresh
                if (parametroPosicao >= 0)
                    setarPosicaoLista(parametroPosicao);

            } else
                Mensagem.erro(this, bd.getMensagemErro());

        } catch (Exception ex) {
            Mensagem.erro(this, "Erro ao criar tela de consulta de formas de pagamento.\n " + ex.getMessage());
        }
    }

    @Override
    public void onStop() {
        try {
            // Saves the text and scroll position while the list still has its adapter, before the
            // cursor is closed.
            salvarParametros(this);
            if (cursorPrinc != null)
                cursorPrinc.getCursor().close();
        } catch (Exception ignored) {

        } finally {
            // Runs even if saving or closing the cursor threw.
            bd.fechaBanco();
        }

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        salvarParametros(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        // Saves the current first visible position before the query replaces the adapter and
        // resets the scroll. That value is then read back and applied.
        salvarParametros(this);
        super.onRestart();
        refreshConsulta();
        setarPosicaoLista(Integer.parseInt(BibGeral.prefsLer(this, "FORMAPAGCONSULTA_POSICAO", "0")));
    }

    public int getCodigoFormaPag() {
        return codigoFormaPag;
    }

    public void setCodigoFormaPag(int codigoFormaPag) {
        this.codigoFormaPag = codigoFormaPag;
    }


    /**
     * Called from a row tap with that row's _id. It stores the code, returns it in the
     * FORMAPAGCONSULTA_RETORNO extra with result 701 and closes the screen, which leads to onStop.
     */
    public void setRetornoConsulta(int codigo) {
        setCodigoFormaPag(codigo);
        resultIntent.putExtra("FORMAPAGCONSULTA_RETORNO", getCodigoFormaPag());
        setResult(701, resultIntent);
        finish();
    }

    public void refreshConsulta() {
        try {
            if (cursorPrinc != null)
                cursorPrinc.getCursor().close();
            // The current search text is passed on each query, so the button and the restart path
            // both use the latest text.
            cursorPrinc = new FormaPagCursorAdapter(this, bd.listarFormasPagamentoConsulta(cliente, txtPesquisar.getText().toString()));
            if (!bd.isProcessoOk())
                Mensagem.erro(this, bd.getMensagemErro());
            princ.setAdapter(cursorPrinc);
        } catch (Exception e) {
            Mensagem.erro(this, "Erro refreshConsulta().\n " + e.getMessage());
        }
    }

    private void salvarParametros(Context context) {
        // Nothing to save when onCreate failed before the views were looked up.
        if (princ == null)
            return;
        BibGeral.prefsSalvar(context, "FORMAPAGCONSULTA_NOME", txtPesquisar.getText().toString());
        // Stored as text and parsed back with Integer.parseInt in onCreate and onRestart.
        BibGeral.prefsSalvar(context, "FORMAPAGCONSULTA_POSICAO", String.valueOf(princ.getFirstVisiblePosition()));
    }

    /**
     * Clamps the position to the last row, so 25 with 10 rows selects 9. On an empty list or a
     * negative position it selects nothing and still returns true. It returns false only when
     * something throws, such as when no adapter is set.
     */
    private boolean setarPosicaoLista(int posicao) {
        boolean sucesso = true;

        if (posicao >= 0) {
            try {
                if (princ.getAdapter().getCount() > 0) {
                    if (posicao >= princ.getAdapter().getCount())
                        posicao = princ.getAdapter().getCount() - 1;
                    princ.setSelection(posicao);
                }
            } catch (Exception ignored) {
                sucesso = false;
            }
        }

        return sucesso;
    }

}
