/*
 * Shows one client's record, read from the local database by the id passed in the "CLIFOR_ID"
 * extra. onCreate binds every view, attaches the click listeners, and only then calls
 * carregaDadosBanco, because that method writes into the bound views. Tapping a caption or a value
 * shows a "caption : value" dialog. Tapping a phone value opens TelefoneTela, and the three
 * buttons open the history, financial and product-history screens for the same client. Failures
 * never stop the screen: each one is appended through addErro, and a single error dialog is shown
 * at the end of onCreate.
 */
package cf.cons.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.CliFor;
import cf.bean.ProdTabelaPrecoCab;
import cf.bib.Mensagem;
import cf.bib.TelefoneTela;
import cf.cons.financeiro.FinanceiroTela;
import cf.cons.historico.HistoricoPorProdutos;
import cf.cons.historico.HistoricoTela;
import cf.princ.R;

/**
 * Read-only client detail screen; it keeps its error state in processoOk and mensagemErro rather
 * than throwing to the caller.
 */
public class ClienteConsultaTela extends AppCompatActivity {
    /**
     * Becomes false on the first call to addErro and is not set back to true afterwards during the
     * same creation.
     */
    private boolean processoOk;
    /**
     * Stays null until the first error; every later error is appended after a newline.
     */
    private String mensagemErro;
    /**
     * Taken from the "CLIFOR_ID" extra; it stays 0 when there are no extras, and that value is
     * still sent to the three detail screens.
     */
    private int codigoCliente;
    /**
     * Value views that carregaDadosBanco fills; fields it does not reach keep whatever the layout
     * gives them.
     */
    private TextView txtCodigo, txtNome, txtBairro, txtCelular, txtCep, txtCidade, txtCnpj, txtComercial, txtEmail,
            txtEndereco, txtFantasia, txtFinanceiro, txtInscricao, txtTelefone, txtGrupo, txtFormaPag, txtTabelaAuxiliar1,
            txtTabelaAuxiliar2;
    /**
     * Caption views; their text becomes the prefix of the dialog shown when a caption or a value
     * is tapped.
     */
    private TextView lblCodigo, lblNome, lblBairro, lblCelular, lblCep, lblCidade, lblCnpj, lblComercial, lblEmail,
            lblEndereco, lblFantasia, lblFinanceiro, lblInscricao, lblTelefone, lblGrupo, lblFormaPag, lblTabelaAuxiliar1
            , lblTabelaAuxiliar2;

    /**
     * Exactly one of these is checked by carregaDadosBanco for a released client, chosen from the
     * tax situation text.
     */
    private RadioButton rbTribNao, rbTribSimples, rbTribNormal;
    /**
     * Each button starts a screen for codigoCliente, reading the value at click time rather than
     * at bind time.
     */
    private Button btnHistorico, btnHistoricoProd, btnFinanceiro;

    /**
     * Only calls super; Android creates activities through this no-argument constructor.
     */
    public ClienteConsultaTela() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean fields start as false, so without this line isProcessoOk would report failure
        // even when nothing went wrong.
        processoOk = true;

        // Any exception from binding or loading is caught below and turned into an error message,
        // so the activity does not crash.
        try {
            // Must run before any findViewById, which returns null until a layout is set.
            setContentView(R.layout.clientetela);
            // If an id is missing from the layout, the view is null and the setOnClickListener
            // call below throws; the catch at the end of onCreate then records it.
            txtCodigo = (TextView) findViewById(R.id.clienteTela_txtCodigo);
            txtNome = (TextView) findViewById(R.id.clienteTela_txtNome);
            txtBairro = (TextView) findViewById(R.id.clienteTela_txtBairro);
            txtCelular = (TextView) findViewById(R.id.clienteTela_txtCelular);
            txtCep = (TextView) findViewById(R.id.clienteTela_txtCep);
            txtCidade = (TextView) findViewById(R.id.clienteTela_txtCidade);
            txtCnpj = (TextView) findViewById(R.id.clienteTela_txtCnpj);
            txtComercial = (TextView) findViewById(R.id.clienteTela_txtComercial);
            txtEmail = (TextView) findViewById(R.id.clienteTela_txtEmail);
            txtEndereco = (TextView) findViewById(R.id.clienteTela_txtEndereco);
            txtFantasia = (TextView) findViewById(R.id.clienteTela_txtFantasia);
            txtFinanceiro = (TextView) findViewById(R.id.clienteTela_txtFinanceiro);
            txtInscricao = (TextView) findViewById(R.id.clienteTela_txtInscricao);
            txtTelefone = (TextView) findViewById(R.id.clienteTela_txtTelefone);
            txtGrupo = (TextView) findViewById(R.id.clienteTela_txtGrupo);
            txtFormaPag = (TextView) findViewById(R.id.clienteTela_txtFormaPag);
            txtTabelaAuxiliar1 = (TextView) findViewById(R.id.clienteTela_txtTabelaAuxiliar1);
            txtTabelaAuxiliar2 = (TextView) findViewById(R.id.clienteTela_txtTabelaAuxiliar2);

            lblCodigo = (TextView) findViewById(R.id.clienteTela_lblCodigo);
            lblNome = (TextView) findViewById(R.id.clienteTela_lblNome);
            lblBairro = (TextView) findViewById(R.id.clienteTela_lblBairro);
            lblCelular = (TextView) findViewById(R.id.clienteTela_lblCelular);
            lblCep = (TextView) findViewById(R.id.clienteTela_lblCep);
            lblCidade = (TextView) findViewById(R.id.clienteTela_lblCidade);
            lblCnpj = (TextView) findViewById(R.id.clienteTela_lblCnpj);
            lblComercial = (TextView) findViewById(R.id.clienteTela_lblComercial);
            lblEmail = (TextView) findViewById(R.id.clienteTela_lblEmail);
            lblEndereco = (TextView) findViewById(R.id.clienteTela_lblEndereco);
            lblFantasia = (TextView) findViewById(R.id.clienteTela_lblFantasia);
            lblFinanceiro = (TextView) findViewById(R.id.clienteTela_lblFinanceiro);
            lblInscricao = (TextView) findViewById(R.id.clienteTela_lblInscricao);
            lblTelefone = (TextView) findViewById(R.id.clienteTela_lblTelefone);
            lblGrupo = (TextView) findViewById(R.id.clienteTela_lblGrupo);
            lblFormaPag = (TextView) findViewById(R.id.clienteTela_lblFormaPag);
            lblTabelaAuxiliar1 = (TextView) findViewById(R.id.clienteTela_lblTabelaAuxiliar1);
            lblTabelaAuxiliar2 = (TextView) findViewById(R.id.clienteTela_lblTabelaAuxiliar2);
            // The casts assume these ids are a Button and a RadioButton in the layout; a wrong
            // widget type throws ClassCastException into the same catch.
            btnHistorico = (Button) findViewById(R.id.clienteTela_btnHistorico);
            btnHistoricoProd = (Button) findViewById(R.id.clienteTela_btnHistoricoProd);
            btnFinanceiro = (Button) findViewById(R.id.clienteTela_btnFinanceiro);
            rbTribNao = (RadioButton) findViewById(R.id.clienteTela_rbTribNao);
            rbTribSimples = (RadioButton) findViewById(R.id.clienteTela_rbTribSimples);
            rbTribNormal = (RadioButton) findViewById(R.id.clienteTela_rbTribNormal);

            // Each value listener shows its caption and value joined by " : ", for example "Bairro
            // : Centro". txtTelefone and txtCelular are not in this group because they open the
            // dialer screen instead.
            txtCodigo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCodigo.getText().toString() + " : " + txtCodigo.getText().toString());        } });
            txtNome.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblNome.getText().toString() + " : " + txtNome.getText().toString());        } });
            txtBairro.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblBairro.getText().toString() + " : " + txtBairro.getText().toString());        } });
            txtCep.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCep.getText().toString() + " : " + txtCep.getText().toString());        } });
            txtCidade.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCidade.getText().toString() + " : " + txtCidade.getText().toString());        } });
            txtCnpj.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCnpj.getText().toString() + " : " + txtCnpj.getText().toString());        } });
            txtComercial.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblComercial.getText().toString() + " : " + txtComercial.getText().toString());        } });
            txtEmail.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblEmail.getText().toString() + " : " + txtEmail.getText().toString());        } });
            txtEndereco.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblEndereco.getText().toString() + " : " + txtEndereco.getText().toString());        } });
            txtFantasia.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFantasia.getText().toString() + " : " + txtFantasia.getText().toString());        } });
            txtFinanceiro.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFinanceiro.getText().toString() + " : " + txtFinanceiro.getText().toString());        } });
            txtInscricao.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblInscricao.getText().toString() + " : " + txtInscricao.getText().toString());        } });
            txtGrupo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblGrupo.getText().toString() + " : " + txtGrupo.getText().toString());        } });
            txtFormaPag.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFormaPag.getText().toString() + " : " + txtFormaPag.getText().toString());        } });
            txtTabelaAuxiliar1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblTabelaAuxiliar1.getText().toString() + " : " + txtTabelaAuxiliar1.getText().toString());        } });
            txtTabelaAuxiliar2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblTabelaAuxiliar2.getText().toString() + " : " + txtTabelaAuxiliar2.getText().toString());        } });

            // Caption listeners show the same text as their value. This group includes lblTelefone
            // and lblCelular, so tapping those captions shows a dialog even though their values
            // dial.
            lblCodigo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCodigo.getText().toString() + " : " + txtCodigo.getText().toString());        } });
            lblNome.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblNome.getText().toString() + " : " + txtNome.getText().toString());        } });
            lblBairro.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblBairro.getText().toString() + " : " + txtBairro.getText().toString());        } });
            lblCelular.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCelular.getText().toString() + " : " + txtCelular.getText().toString());        } });
            lblCep.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCep.getText().toString() + " : " + txtCep.getText().toString());        } });
            lblCidade.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCidade.getText().toString() + " : " + txtCidade.getText().toString());        } });
            lblCnpj.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblCnpj.getText().toString() + " : " + txtCnpj.getText().toString());        } });
            lblComercial.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblComercial.getText().toString() + " : " + txtComercial.getText().toString());        } });
            lblEmail.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblEmail.getText().toString() + " : " + txtEmail.getText().toString());        } });
            lblEndereco.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblEndereco.getText().toString() + " : " + txtEndereco.getText().toString());        } });
            lblFantasia.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFantasia.getText().toString() + " : " + txtFantasia.getText().toString());        } });
            lblFinanceiro.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFinanceiro.getText().toString() + " : " + txtFinanceiro.getText().toString());        } });
            lblInscricao.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblInscricao.getText().toString() + " : " + txtInscricao.getText().toString());        } });
            lblTelefone.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblTelefone.getText().toString() + " : " + txtTelefone.getText().toString());        } });
            lblGrupo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblGrupo.getText().toString() + " : " + txtGrupo.getText().toString());        } });
            lblFormaPag.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblFormaPag.getText().toString() + " : " + txtFormaPag.getText().toString());        } });
            lblTabelaAuxiliar1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblTabelaAuxiliar1.getText().toString() + " : " + txtTabelaAuxiliar1.getText().toString());        } });
            lblTabelaAuxiliar2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mensagem.aviso(ClienteConsultaTela.this, lblTabelaAuxiliar2.getText().toString() + " : " + txtTabelaAuxiliar2.getText().toString());        } });

            // Sends the shown text under "TELEFONELIGAR". getText() returns a CharSequence, so the
            // putExtra(String, CharSequence) overload is used and the receiver must read the extra
            // as a CharSequence.
            txtTelefone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intentTelefone=new Intent(ClienteConsultaTela.this, TelefoneTela.class);
                    intentTelefone.putExtra("TELEFONELIGAR", txtTelefone.getText());
                    startActivityForResult(intentTelefone,0);
                }
            });


            // Same as the landline listener, but sends the mobile number under the same
            // "TELEFONELIGAR" key.
            txtCelular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentTelefone=new Intent(ClienteConsultaTela.this, TelefoneTela.class);
                    intentTelefone.putExtra("TELEFONELIGAR", txtCelular.getText());
                    startActivityForResult(intentTelefone,0);
                }
            });

            // Passes the id as an int extra and the name as a CharSequence. If loading failed or
            // no extras arrived, this sends id 0.
            btnHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent IntentHistorico = new Intent(ClienteConsultaTela.this, HistoricoTela.class);
                    IntentHistorico.putExtra("CLIFOR_ID",codigoCliente);
                    // The name is whatever the field holds and is empty if the client was not
                    // loaded.
                    IntentHistorico.putExtra("NOMECLI", txtNome.getText());
                    startActivityForResult(IntentHistorico,0);
                }
            });

            // Opens the financial screen with the same two extras as the history button.
            btnFinanceiro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent IntentFinanceiro = new Intent(ClienteConsultaTela.this, FinanceiroTela.class);
                    IntentFinanceiro.putExtra("CLIFOR_ID",codigoCliente);
                    IntentFinanceiro.putExtra("NOMECLI", txtNome.getText());
                    startActivityForResult(IntentFinanceiro,0);
                }
            });

            // Opens the product-history screen with the same two extras as the other buttons.
            btnHistoricoProd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent IntentHistoricoProd = new Intent(ClienteConsultaTela.this, HistoricoPorProdutos.class);
                    IntentHistoricoProd.putExtra("CLIFOR_ID",codigoCliente);
                    IntentHistoricoProd.putExtra("NOMECLI", txtNome.getText());
                    startActivityForResult(IntentHistoricoProd,0);
                }
            });

            // Runs last because it fills the views bound above. Its own failures are recorded
            // through addErro rather than thrown, so this catch only sees exceptions raised before
            // it.
            carregaDadosBanco();
        }
        catch (Exception ex) {
            // getMessage() can be null, and then the literal text "null" is appended to the
            // message.
            addErro("Erro ao criar tela de clientes.\n " + ex.getMessage());
        }

        // Shows one dialog for everything collected by addErro, whether it came from this catch or
        // from carregaDadosBanco.
        if (!isProcessoOk())
            Mensagem.erro(this, mensagemErro);
    }
    /**
     * Loads the client and its two auxiliary price tables through Banco. After each Banco call it
     * checks banco.isProcessoOk(), because Banco reports failure through that flag and
     * getMensagemErro rather than by throwing. Every failure goes into addErro, and the connection
     * is closed on the normal path and in the catch.
     */
    private void carregaDadosBanco() {
        Banco banco = null;
        try {
            Bundle itens = getIntent().getExtras();
            // Without extras nothing is loaded and no error is recorded; the screen stays as the
            // layout defines it.
            if (itens != null) {
                codigoCliente = itens.getInt("CLIFOR_ID");

                // An id of 0 counts as "no client": the database is not opened and no error is
                // added.
                if (codigoCliente != 0) {
                    banco = new Banco(this);
                    // If opening failed, only the message is recorded and fechaBanco is not
                    // called.
                    if (banco.isProcessoOk()) {
                        CliFor cliente = banco.retornaClienteCompleto(codigoCliente);
                        ProdTabelaPrecoCab tabelaAuxiliar1;
                        ProdTabelaPrecoCab tabelaAuxiliar2;
                        // This check covers retornaClienteCompleto; on failure, its message is
                        // added in the else branch below.
                        if (banco.isProcessoOk()) {
                            // A null client adds no message, so the screen stays empty and no
                            // dialog appears.
                            if (cliente != null) {
                                // Only a released client fills the fields; otherwise the situation
                                // text decides which message is added.
                                if (cliente.isClienteLiberado()) {
                                    txtCodigo.setText(String.valueOf(cliente.get_id()));
                                    txtNome.setText(cliente.getNome());
                                    txtBairro.setText(cliente.getBairro());
                                    txtCelular.setText(cliente.getCelular());
                                    txtCep.setText(cliente.getCep());
                                    // Joins city and state with " - ", for example "Campinas -
                                    // SP". A null city throws, and the exception is caught at the
                                    // end of the method.
                                    txtCidade.setText(cliente.getCidade().getNome() + " - " + cliente.getCidade().getEstado());
                                    txtCnpj.setText(cliente.getCnpj());
                                    txtComercial.setText(cliente.getContatoComercial());
                                    txtEmail.setText(cliente.getEmail());
                                    // With street "Rua A" and number "12" this gives "Rua A, 12".
                                    // With only the number it gives "12", and otherwise it shows
                                    // the street alone, which may be empty. Both getters must be
                                    // non-null, because length() is called on each.
                                    if (cliente.getRua().length() > 0 && cliente.getNumeroRua().length() > 0)
                                        txtEndereco.setText(cliente.getRua() + ", " + cliente.getNumeroRua());
                                    else if (cliente.getNumeroRua().length() > 0)
                                        txtEndereco.setText(cliente.getNumeroRua());
                                    else
                                        txtEndereco.setText(cliente.getRua());
                                    txtFantasia.setText(cliente.getNomeFantasia());
                                    txtFinanceiro.setText(cliente.getContatoFinanceiro());
                                    txtInscricao.setText(cliente.getInscricao());
                                    txtTelefone.setText(cliente.getFone());
                                    // "NORMAL" checks the normal button and "SIMPLES" the simples
                                    // button. Any other text, including null or blank, checks the
                                    // "não" button. The comparison is case-sensitive, so "simples"
                                    // falls into "não".
                                    if (cliente.getSituacaoTributaria() != null && cliente.getSituacaoTributaria().trim().length() > 0) {
                                        if (cliente.getSituacaoTributaria().equals("NORMAL"))
                                            rbTribNormal.setChecked(true);
                                        else if (cliente.getSituacaoTributaria().equals("SIMPLES"))
                                            rbTribSimples.setChecked(true);
                                        else
                                            rbTribNao.setChecked(true);
                                    }else
                                        rbTribNao.setChecked(true);

                                    // The group object must be non-null; a null group throws into
                                    // the catch and stops filling the remaining fields.
                                    txtGrupo.setText(cliente.getCliForGrupo().getNome());
                                    // The payment form is shown only when its id is above 0;
                                    // otherwise the field keeps its layout text.
                                    if (cliente.getFormaPagamento().get_id()>0)
                                        txtFormaPag.setText(cliente.getFormaPagamento().getNome());
                                    // Both tables are looked up before one shared isProcessoOk
                                    // check. A null result, when the flag is still fine, simply
                                    // leaves that field unset.
                                    tabelaAuxiliar1 = banco.listarProdTabelaPrecoCab(cliente.getTabelaAuxiliar());
                                    tabelaAuxiliar2 = banco.listarProdTabelaPrecoCab(cliente.getTabelaAuxiliar2());
                                    if (banco.isProcessoOk()){
                                        if (tabelaAuxiliar1 != null)
                                            txtTabelaAuxiliar1.setText(tabelaAuxiliar1.getDescricao());
                                        if (tabelaAuxiliar2 != null)
                                            txtTabelaAuxiliar2.setText(tabelaAuxiliar2.getDescricao());
                                    }
                                    else
                                        addErro(banco.getMensagemErro());
                                }
                                else {
                                    // Matched case-insensitively. A situation other than these two
                                    // adds no message, so a client that is not released and has an
                                    // unexpected situation gives a blank screen with no dialog.
                                    // getSituacao must be non-null.
                                    if (cliente.getSituacao().equalsIgnoreCase("INATIVO"))
                                        addErro("CLIENTE INATIVO");
                                    else if (cliente.getSituacao().equalsIgnoreCase("BLOQUEADO"))
                                        addErro("CLIENTE BLOQUEADO");
                                }
                            }
                        }
                        else {
                            // The message recorded here comes from the failed
                            // retornaClienteCompleto call.
                            addErro(banco.getMensagemErro());
                        }
                        // Reached on both the success and the failure branch of the lookup.
                        // Closing can fail too, which is why the flag is checked again just after.
                        banco.fechaBanco();
                        if (!banco.isProcessoOk())
                            addErro(banco.getMensagemErro());
                    }
                    else
                        addErro(banco.getMensagemErro());
                }
            }
        }
        catch (Exception ex){
            // Catches exceptions from the fields above, such as a null nested object. The close
            // below runs only when the Banco had been created.
            addErro("Erro ao carregar informacoes do banco.\n " + ex.getMessage());
            // A throw while filling the fields skips the close above.
            if (banco != null)
                banco.fechaBanco();
        }
    }

    /**
     * Returns false as soon as any error has been added during this creation.
     */
    public boolean isProcessoOk() {
        return processoOk;
    }

    /**
     * Returns null if no error was added; otherwise it holds all messages, each preceded by a
     * newline.
     */
    public String getMensagemErro() {
        return mensagemErro;
    }
    /**
     * Appends the error after a newline and marks the process as failed. For example, "CLIENTE
     * INATIVO" gives "\nCLIENTE INATIVO", and a second error is appended after another newline. It
     * always returns false.
     */
    private boolean addErro(String erro){
        mensagemErro = (mensagemErro == null ? "" : mensagemErro) + "\n" + erro;
        this.processoOk = false;
        return isProcessoOk();
    }
}
