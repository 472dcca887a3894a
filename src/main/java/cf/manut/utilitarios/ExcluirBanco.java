/*
 * Wipes and rebuilds the app's database after a password check and a confirmation dialog. onCreate
 * opens a Banco and wires the button only if that open succeeded. The click handler compares the
 * typed text with a password built from the current minute and then asks for confirmation before
 * excluirTabelas runs. excluirTabelas runs inside one transaction. It saves the current
 * configuration to preferences, drops and recreates the tables, inserts the basic configuration
 * and commits, and each step runs only while Banco still reports success. onStop closes the
 * database.
 */
package cf.manut.utilitarios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExcluirBanco extends AppCompatActivity
{
    private Button btnExcluir;
    private EditText txtSenha;
    /**
     * Error lines collected during one run of excluirTabelas, shown once at its end.
     */
    private String mensagemErro;
    boolean processoOk;

    /**
     * Opened in onCreate and shared by every step; after each call, its isProcessoOk and
     * getMensagemErro report how that call went.
     */
    private Banco bd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.excluirbanco);

            this.btnExcluir = (Button) findViewById(R.id.excluirBanco_btnExcluir);
            this.txtSenha = (EditText) findViewById(R.id.excluirBanco_txtSenha);
            this.bd = new Banco(getApplicationContext());

            // If the database could not be opened, the button gets no listener, so nothing can be
            // deleted, and the reason from Banco is shown.
            if (this.bd.isProcessoOk())
            {
                this.btnExcluir.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The expected password is the prefix plus the current hour and minute on
                        // the 24-hour clock, for example "CF1405" at 14:05; unlike the copy
                        // screen's password, it has no symbols.
                        String senha = "CF" + (new SimpleDateFormat("HHmm")).format(new Date());

                        if (txtSenha.getText().toString().toUpperCase().equals(senha.toUpperCase()))
                        {
                            AlertDialog.Builder alert = new AlertDialog.Builder(ExcluirBanco.this);
                            alert.setMessage("Deseja realmente excluir o banco de dados ?");
                            alert.setTitle("Confirma ?");
                            alert.setPositiveButton("Sim", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only the "Sim" button reaches the deletion; "Nao" just
                                    // clears the typed password.
                                    excluirTabelas();
                                }
                            });
                            alert.setNegativeButton("Nao", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    txtSenha.setText("");
                                }
                            });
                            alert.show();
                        } else {
                            Mensagem.erro(ExcluirBanco.this, "Senha inválida.");
                            // The field is cleared after a wrong password, so the next try starts
                            // empty.
                            txtSenha.setText("");
                        }
                    }
                });
            } else {
                Mensagem.erro(this, this.bd.getMensagemErro());
            }
            this.txtSenha.requestFocus();
        } catch (Exception e)
        {
            Mensagem.erro(this, "Erro ao carregar tela de exclusão do banco de dados.\n " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onStop()
    {
        try
        {
            // Any error while closing is swallowed, so super.onStop always runs, even when
            // onCreate failed before bd was created.
            this.bd.fechaBanco();
        } catch (Exception e)
        {
        }
        super.onStop();
    }

    private void addErro(String erro)
    {
        this.mensagemErro += ("\n" + erro);
        this.processoOk = false;
    }

    private boolean excluirTabelas()
    {
        // Reset for each run, so a failure from an earlier run does not carry into this one.
        this.processoOk = true;
        this.mensagemErro = "";

        try
        {
            Configuracao configuracao;

            this.bd.transacaoStart();

            if (this.bd.isProcessoOk())
            {
                // The configuration is read and stored in preferences before the tables are
                // dropped, so its values outlive the wipe.
                configuracao = this.bd.retornaConfiguracaoSimples();
                BibGeral.prefsSalvarConfiguracao(getApplicationContext(), configuracao);
            }

            if (this.bd.isProcessoOk())
            {
                // Each later step is skipped as soon as Banco reports a failure, so a failed drop,
                // create or insert never reaches the commit.
                this.bd.destroiTabelasBanco();
            }
            if (this.bd.isProcessoOk())
            {
                this.bd.criarTabelasBanco();
            }
            if (this.bd.isProcessoOk())
            {
                this.bd.insereConfiguracaoBasica();
            }
            if (this.bd.isProcessoOk())
            {
                this.bd.transacaoCommit();
            }

            if (this.bd.isProcessoOk())
            {
                Mensagem.aviso(this, "Exclusão do banco finalizada com sucesso !!");
            } else {
                // On failure, Banco's own message is added to the local one, which is shown at the
                // end of the method.
                addErro("Erro ao excluir banco de dados.\n" + this.bd.getMensagemErro());
            }
            // Called whether or not the commit ran.
            this.bd.transacaoEnd();
        } catch (Exception e)
        {
            this.processoOk = false;
            addErro("Erro ao excluir banco de dados.\n" + e.getMessage());
        }

        // Errors from either path are shown once, then cleared, and the result is true only when
        // every step succeeded.
        if (!this.processoOk)
        {
            Mensagem.erro(this, this.mensagemErro);
            this.mensagemErro = "";
        }
        return this.processoOk;
    }
}
