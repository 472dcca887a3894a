/*
 * Main menu screen. onCreate first runs Banco.criarPersistencia inside a transaction. Only when
 * Banco reports success does it commit, look up the buttons, wire each one to the screen it opens
 * and reset a few values kept in preferences. On failure it shows the database's message and
 * leaves every button without a listener. A popup menu leads to the delete and copy database
 * screens or opens a web page. validaConfiguracaoInterface reads the stored configuration each
 * time the screen is created or restarted, and it enables the client-registration and price-list
 * buttons from that configuration.
 */
package cf.princ;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import cf.atualiza.Atualiza;
import cf.atualiza.AtualizaImagens;
import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.cons.cliente.ClienteConsulta;
import cf.cons.listas.ListaPrecosCab;
import cf.cons.produto.ProdutoConsulta;
import cf.manut.cadastro.ClienteCadastro;
import cf.manut.configuracao.ConfiguracaoManut;
import cf.manut.pedido.Pedido;
import cf.manut.utilitarios.CopiarBanco;
import cf.manut.utilitarios.ExcluirBanco;

public class Principal extends AppCompatActivity
{
    private PopupMenu menuOpcoes;
    private Configuracao configuracao;
    private Button btnAtualizar;
    private Button btnAtualizarImagens;
    private Button btnClientes;
    private Button btnConfiguracao;
    private Button btnPedidos;
    private Button btnProdutos;
    private Button btnOpcoes;
    private Button btnClientesCadastro;
    private Button btnListaPrecos;
    private TextView lblVersao;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A single connection is used for setup and closed after the try block, whether setup
        // succeeded, failed or threw.
        final Banco bd = new Banco(getApplicationContext());

        try
        {
            setContentView(R.layout.main);

            bd.transacaoStart();
            // The transaction is committed and the screen wired only when Banco reports success;
            // otherwise the button fields stay null, which validaConfiguracaoInterface checks for.
            bd.criarPersistencia();
            if (bd.isProcessoOk())
            {
                bd.transacaoCommit();

                this.btnPedidos = (Button) findViewById(R.id.menu_btnPedidos);
                this.btnClientes = (Button) findViewById(R.id.menu_btnClientes);
                this.btnProdutos = (Button) findViewById(R.id.menu_btnProdutos);
                this.btnConfiguracao = (Button) findViewById(R.id.menu_btnConfiguracao);
                this.btnAtualizar = (Button) findViewById(R.id.menu_btnAtualizar);
                this.btnAtualizarImagens = (Button) findViewById(R.id.menu_btnAtualizarImagens);
                this.btnClientesCadastro = (Button) findViewById(R.id.menu_btnClientesCadastro);
                this.btnListaPrecos = (Button) findViewById(R.id.menu_btnListaPrecos);
                this.btnOpcoes = (Button) findViewById(R.id.menu_btnOpcoes);
                this.lblVersao = (TextView) findViewById(R.id.menu_lblVersao);

                // Both buttons start disabled; validaConfiguracaoInterface later enables them from
                // the stored configuration.
                this.btnClientesCadastro.setEnabled(false);
                this.btnListaPrecos.setEnabled(false);

                // The popup is anchored to the options button, and every item click is handled by
                // OpcaoSelecionada.
                this.menuOpcoes = new PopupMenu(this, this.btnOpcoes);
                this.menuOpcoes.inflate(R.menu.main_menu);
                this.menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        return OpcaoSelecionada(item);
                    }
                });
                this.btnOpcoes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        menuOpcoes.show();
                    }
                });
                this.btnProdutos.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The saved list position is reset to -1 before the product list opens,
                        // and the list screens receive INVERTE set to 1.
                        BibGeral.prefsSalvar(Principal.this, "PRODUTOCONSULTA_POSICAO", "-1");
                        Intent intent = new Intent(Principal.this, ProdutoConsulta.class);
                        intent.putExtra("INVERTE", 1);
                        startActivity(intent);
                    }
                });
                this.btnClientes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(Principal.this, ClienteConsulta.class);
                        intent.putExtra("INVERTE", 1);
                        startActivity(intent);
                    }
                });
                this.btnPedidos.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(Principal.this, Pedido.class));
                    }
                });
                this.btnListaPrecos.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The price-list screen starts with position -1 and price-table item 1
                        // saved in preferences.
                        BibGeral.prefsSalvar(Principal.this, "LISTAPRECOSPRODUTOS_POSICAO", "-1");
                        BibGeral.prefsSalvar(Principal.this, "LISTAPRECOSPRODUTOS_TABELAPRECOITEM", "1");
                        startActivity(new Intent(Principal.this, ListaPrecosCab.class));
                    }
                });
                this.btnConfiguracao.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // When the user comes back from the configuration screen, onRestart
                        // re-reads the configuration, so changes made there update which buttons
                        // are enabled.
                        startActivityForResult(new Intent(Principal.this, ConfiguracaoManut.class), 0);
                    }
                });
                this.btnAtualizar.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        startActivity(new Intent(Principal.this, Atualiza.class));
                    }
                });
                this.btnAtualizarImagens.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        startActivity(new Intent(Principal.this, AtualizaImagens.class));
                    }
                });
                this.btnClientesCadastro.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        startActivity(new Intent(Principal.this, ClienteCadastro.class));
                    }
                });
                bd.transacaoEnd();
                // These preference values are reset on every creation: the product position to -1,
                // and the payment-form filter name to empty with its position at -1.
                BibGeral.prefsSalvar(this, "PRODUTOCONSULTA_POSICAO", "-1");
                this.lblVersao.setText("Versão " + BibGeral.getVersaoNome());

                BibGeral.prefsSalvar(this, "FORMAPAGCONSULTA_NOME", "");
                BibGeral.prefsSalvar(this, "FORMAPAGCONSULTA_POSICAO", "-1");
            } else {
                Mensagem.erro(this, bd.getMensagemErro());
            }
        } catch (Exception e)
        {
            Mensagem.erro(this, "Erro ao criar principal.\n " + e.getMessage());
        }
        bd.fechaBanco();

        // Runs even when setup failed, and returns early there because the buttons were never
        // looked up.
        validaConfiguracaoInterface();
    }

    /**
     * Returns true for any item, including items it does not handle, unless starting the activity
     * throws; in that case the error is shown and false is returned.
     */
    public boolean OpcaoSelecionada(MenuItem item)
    {
        boolean ok = false;

        try
        {
            if (item.getItemId() == R.id.menu_ab_excluirbanco)
            {
                startActivity(new Intent(this, ExcluirBanco.class));
            } else if (item.getItemId() == R.id.menu_ab_copiarbanco)
            {
                startActivity(new Intent(this, CopiarBanco.class));
            } else if (item.getItemId() == R.id.menu_ab_politica)
            {
                Uri uri = Uri.parse("https://empresa.example/politica-de-privacidade/");
                // Opens the fixed web page in whichever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            ok = true;
        } catch (Exception e)
        {
            Mensagem.erro(this, e.getMessage());
        }
        return ok;
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Re-reads the configuration whenever the screen comes back from another activity.
        validaConfiguracaoInterface();
    }

    /**
     * Opens its own Banco, reads the configuration and sets the two optional buttons from its
     * permission flags; both buttons are disabled when the read throws or returns null.
     */
    public void validaConfiguracaoInterface()
    {
        Banco bd = null;

        if (this.btnClientesCadastro == null)
        {
            return; // onCreate failed before looking up the buttons and has shown why
        }
        try
        {
            bd = new Banco(getApplicationContext());
            // Errors from the read are cleared rather than reported; only a null result or an
            // exception matters here, and either one disables both buttons.
            bd.limpaErro();
            this.configuracao = bd.retornaConfiguracao();
            bd.limpaErro();
            bd.fechaBanco();
            // already closed, nothing left for the finally block to close
            bd = null;
        } catch (Exception e)
        {
            this.configuracao = null;
        } finally
        {
            // The finally block sets the buttons on every path; it also closes bd if an exception
            // left it open, whereas a normal run has already closed it and set it to null.
            if (this.configuracao == null)
            {
                this.btnClientesCadastro.setEnabled(false);
                this.btnListaPrecos.setEnabled(false);
            } else {
                this.btnClientesCadastro.setEnabled(this.configuracao.podeCadastrarClientes());
                this.btnListaPrecos.setEnabled(this.configuracao.podeAlterarTabelaPreco());
            }
            if (bd != null)
            {
                bd.fechaBanco();
            }
        }
    }
}
