/*
 * Lists the rows returned by listarTabelasAuxiliaresLista and opens ListaPrecosProdutos for the
 * row the user taps, passing its code and name. The first visible row is saved to the
 * LISTAPRECOSCAB_POSICAO preference in onStop, onRestart and onSaveInstanceState, and read back
 * after a requery so the list reopens at the same scroll point. The cursor held by cursorCab is
 * closed before each requery and in onStop, which also closes the Banco.
 */
package cf.cons.listas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import cf.bd.Banco;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

public class ListaPrecosCab extends AppCompatActivity {
    private ListView listaCab;
    private ListaPrecosCabCursorAdapter cursorCab;
    private Banco bd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.listaprecoscab);
            getIntent().getExtras();
            bd = new Banco(this);
            if (bd.isProcessoOk()) {
                listaCab = (ListView) findViewById(R.id.listaprecoscab_listaCab);
                // The preference is stored as text; a value that is not an integer throws
                // NumberFormatException, and the catch then shows the creation error.
                int posicaoAtual = Integer.parseInt(BibGeral.prefsLer(ListaPrecosCab.this, "LISTAPRECOSCAB_POSICAO", "0"));
                refreshConsulta();
                // The position is applied only after refreshConsulta has attached an adapter,
                // because setarPosicaoLista reads the adapter's count.
                if (posicaoAtual >= 0) {
                    setarPosicaoLista(posicaoAtual);
                }
            } else {
                Mensagem.erro(this, bd.getMensagemErro());
            }
        } catch (Exception e) {
            Mensagem.erro(this, "Erro ao criar tela de lista de precos.\n " + e.getMessage());
        }
    }

    /**
     * Called from the row click listener in ListaPrecosCabCursorAdapter with the tapped row's _id
     * and description, which travel as extras to the next screen.
     */
    public void setTabelaPrecoCodigo(int nTabela, String cNome) {
        Intent intent = new Intent(ListaPrecosCab.this, ListaPrecosProdutos.class);
        intent.putExtra("PRODSTABELAPRECO_ID", nTabela);
        intent.putExtra("PRODSTABELAPRECONOME", cNome);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onStop() {
        try {
            salvarParametros(ListaPrecosCab.this);
            if (this.cursorCab != null) {
                this.cursorCab.getCursor().close();
            }
        } catch (Exception e) {
        } finally {
            bd.fechaBanco();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        // The position is saved before refreshConsulta replaces the adapter, then read back and
        // applied to the new list.
        salvarParametros(ListaPrecosCab.this);
        super.onRestart();
        refreshConsulta();
        int posicaoAtual = Integer.parseInt(BibGeral.prefsLer(ListaPrecosCab.this, "LISTAPRECOSCAB_POSICAO", "0"));
        setarPosicaoLista(posicaoAtual);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        salvarParametros(ListaPrecosCab.this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clamps a position past the end to the last row, e.g. a saved 15 with 10 rows selects row 9;
     * an empty list or a negative position leaves the selection unchanged. Returns false only when
     * an exception occurs, such as when no adapter is attached yet.
     */
    private boolean setarPosicaoLista(int posicaoAtual) {
        boolean lRetorno = true;
        if (posicaoAtual >= 0) {
            try {
                if (this.listaCab.getAdapter().getCount() > 0) {
                    if (posicaoAtual >= this.listaCab.getAdapter().getCount()) {
                        posicaoAtual = this.listaCab.getAdapter().getCount() - 1;
                    }
                    listaCab.setSelection(posicaoAtual);
                }
            } catch (Exception e) {
                lRetorno = false;
            }
        }
        return lRetorno;
    }

    public void refreshConsulta() {
        try {
            if (this.cursorCab != null) {
                this.cursorCab.getCursor().close();
            }
            // The old adapter is detached before the new one is built, so the list does not draw
            // from the cursor that was just closed.
            listaCab.setAdapter(null);
            cursorCab = new ListaPrecosCabCursorAdapter(this, bd.listarTabelasAuxiliaresLista(""));
            if (!bd.isProcessoOk()) {
                Mensagem.erro(this, bd.getMensagemErro());
            }
            listaCab.setAdapter(cursorCab);
        } catch (Exception e) {
            Mensagem.erro(this, "Erro listaprecoscab refreshConsulta().\n " + e.getMessage());
        }
    }

    private void salvarParametros(Context context) {
        // Nothing to save when onCreate failed before the list was looked up.
        if (this.listaCab == null) {
            return;
        }
        // getFirstVisiblePosition records the top visible row rather than a selected one, so
        // restoring it scrolls the list back to the same top row.
        BibGeral.prefsSalvar(context, "LISTAPRECOSCAB_POSICAO", String.valueOf(this.listaCab.getFirstVisiblePosition()));
    }
}
