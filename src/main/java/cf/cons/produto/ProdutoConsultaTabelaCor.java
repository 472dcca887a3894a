/*
 * Lists the colors of one color table, whose id arrives in the "TABELACOR_ID" extra, and hands the
 * chosen color back to the caller. refreshConsulta queries Banco and binds the cursor to the
 * ListView through ProdutoConsultaTabelaCorCursorAdapter. A row click calls setRetornoConsulta,
 * which returns the color id with result code 501 and finishes. onStop closes the cursor and the
 * database, and onRestart queries again.
 */
package cf.cons.produto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import cf.bd.Banco;
import cf.bib.Mensagem;
import cf.princ.R;

public class ProdutoConsultaTabelaCor extends AppCompatActivity {

    //GERENCIA BANCO INFORMAÇÕES
    private Banco bd;
    private ProdutoConsultaTabelaCorCursorAdapter cursorPrinc;
    private ListView princ;
    private Intent resultIntent;
    private int codigoTabela;
    private int codigoCor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.produtotabelacorlista);
            codigoTabela = getIntent().getExtras().getInt("TABELACOR_ID");
            this.bd = new Banco(this);
            // resultIntent and princ are set only when the database opened without error;
            // otherwise no list is loaded.
            if (this.bd.isProcessoOk()) {
                resultIntent = new Intent();
                this.princ = (ListView) this.findViewById(R.id.consTabelaCor_listacores);
                refreshConsulta();
            } else {
                Mensagem.erro(this, this.bd.getMensagemErro());
            }


        } catch (Exception e) {
            Mensagem.erro(this, "Erro ao criar tela de consulta de cores.\n " + e.getMessage());
        }

    }

    @Override
    public void onStop() {
        try {
            if (this.cursorPrinc != null) {
                this.cursorPrinc.getCursor().close();
            }
        } catch (Exception e) {
        } finally {
            // The finally block closes the database even when closing the cursor throws.
            this.bd.fechaBanco();
        }
        super.onStop();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // The cursor closed in onStop cannot be reused, so the list is rebuilt from a new query.
        refreshConsulta();
    }

    // METODOS GETTERS E SETTERS
    public int getCodigoCor() {
        return codigoCor;
    }
    public void setCodigoCor(int codigoCor) {
        this.codigoCor = codigoCor;
    }

    // SETA OS VALOR E FINALIZA O ACTIVITY
    public void setRetornoConsulta(int iCodigo) {
        setCodigoCor(iCodigo);
        // The caller must read this key and expect result code 501.
        resultIntent.putExtra("PRODUTOTABELACORCONSULTA_RETORNO",this.getCodigoCor());
        setResult(501, resultIntent);
        finish();
    }

    //ATUALIZA CONSULTA
    public void refreshConsulta() {
        try {
            // The old cursor is closed and the adapter detached before the new one is attached, so
            // the list does not read from a closed cursor.
            if (this.cursorPrinc != null)
                this.cursorPrinc.getCursor().close();
            princ.setAdapter(null);
            this.cursorPrinc = new ProdutoConsultaTabelaCorCursorAdapter(
                    ProdutoConsultaTabelaCor.this,
                    bd.listarTabelaCoresConsulta(codigoTabela));
            // The adapter is built from whatever the query returned, but it is attached only when
            // Banco reports no error.
            if (this.bd.isProcessoOk()) {
                princ.setAdapter(this.cursorPrinc);
            } else {
                Mensagem.erro(this, this.bd.getMensagemErro());
                princ.setAdapter(null);
            }
        }catch (Exception e) {
            Mensagem.erro(this, "Erro refreshConsulta().\n " + e.getMessage());
        }
    }





}//FIM DA CLASS
