/*
 * Runs the client registration screen: it fills the combos and form from the local database
 * through Banco, checks the CNPJ or CPF, and saves the form as a CliFor record. Every step reports
 * through the shared pair processoOk and mensagemErro, and addErro appends to it so several
 * problems can be shown in one message. The client search and the Receita lookup are opened with
 * startActivityForResult, and both answers come back to onActivityResult. The lookup answer is
 * read from a JSON file. onCreate must bind the views and fill the lists before any listener or
 * loader uses them.
 */
package cf.manut.cadastro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.bean.FormaPagamento;
import cf.bib.BibGeral;
import cf.bib.MaskEditUtil;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.cons.cliente.ClienteConsulta;
import cf.princ.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns one Banco connection, opened in carregaCombos and closed in onStop, and one
 * client being edited, given by clienteIdSelecionado and cliForSelecionado.
 */
public class ClienteCadastro extends AppCompatActivity {

    // banco de dados
    private Banco bd;

    //variaveis da classe
    private boolean processoOk;
    /**
     * Text of every error gathered since the last limpaErro, joined with "\n". processoOk becomes
     * false when the first one is added, and the UI shows both together through Mensagem.erro.
     */
    private String mensagemErro;

    private Spinner cmbFormaPagamento;
    private Spinner cmbGrupo;
    private Spinner cmbCidade;
    private Spinner cmbTabelaAuxiliar;
    private TextView lblCliFor_Id;
    private RadioGroup rgTipo;
    private RadioButton rbJuridica;
    private RadioButton rbFisica;
    private RadioButton rbTribNormal;
    private RadioButton rbTribSimples;
    private RadioButton rbTribNao;
    private EditText txtCNPJ;
    private EditText txtCPF;
    private EditText txtNome;
    private EditText txtFantasia;
    private EditText txtIE;
    private EditText txtEndereco;
    private EditText txtNumero;
    private EditText txtCEP;
    private EditText txtBairro;
    private EditText txtFone;
    private EditText txtCelular;
    private EditText txtEmail ;
    private EditText txtEmailFinanceiro;
    private EditText txtContatoCom;
    private EditText txtContatoFin;
    private EditText txtObservacao;
    private Button btnConsultaReceitaJson;
    private Button btnSalvar;
    private Button btnCancelar;
    private Button btnPesquisarCliente;

    private LinearLayout LinhaCNPJ;
    private LinearLayout LinhaCPF;

    /**
     * Id of the client loaded in the form. 0 means no client is selected. A value from the search
     * screen is stored only when it is negative.
     */
    int clienteIdSelecionado = 0;

    private Configuracao configuracao;
    private CliFor cliForSelecionado;

    /**
     * Combo item texts from Banco. BibGeral turns each item back into a numeric code, so a
     * position in these lists matches a position in the matching Spinner.
     */
    private ArrayList<String> listaFormaPagamento;
    private ArrayList<String> listaGrupo;
    private ArrayList<String> listaCidade;
    private ArrayList<String> listaTabelaAuxiliar;


    // retornar variaveis processoOK / mensagensErro de todo o projeto
    public boolean isProcessoOk() {
        return processoOk;
    }

    public void setMensagemErro(String _mensagemErro) {
        mensagemErro = _mensagemErro;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    // adicionar mensagens de erro / limpar erro para projeto intero
    private boolean addErro(String msgErro) {
        // Appends rather than replaces, so checks run in a row all add to one message. It always
        // returns false, and callers can use it as the failed result.
        mensagemErro += "\n" + msgErro;
        processoOk = false;
        return isProcessoOk();
    }

    private boolean limpaErro() {
        try {
            // Starts a new check. Callers run this first so that errors from an earlier action are
            // not shown again.
            processoOk = true;
            setMensagemErro("");
        } catch (Exception e) {
            addErro(e.getMessage());
        }
        return isProcessoOk();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientecadastro);

        try
        {

            // Errors start empty here so later addErro calls have a string to append to.
            limpaErro();

            btnSalvar = (Button) findViewById(R.id.clienteCad_btnSalvar);
            btnCancelar = (Button) findViewById(R.id.clienteCad_btnCancelar);
            btnPesquisarCliente = (Button) findViewById(R.id.clienteCad_btnPesquisarCliente);
            lblCliFor_Id = (TextView) findViewById(R.id.clienteCad_lblCliFor_Id);
            rbJuridica = (RadioButton) findViewById(R.id.clienteCad_rbJuridica);
            rbFisica = (RadioButton) findViewById(R.id.clienteCad_rbFisica);
            rgTipo = (RadioGroup) findViewById(R.id.clienteCad_rgTipo);
            txtNome = (EditText) findViewById(R.id.clienteCad_txtNome);
            txtFantasia = (EditText) findViewById(R.id.clienteCad_txtFantasia);
            txtCNPJ = (EditText) findViewById(R.id.clienteCad_txtCNPJ);
            txtCPF = (EditText) findViewById(R.id.clienteCad_txtCPF);
            txtIE = (EditText) findViewById(R.id.clienteCad_txtIE);
            txtEndereco = (EditText) findViewById(R.id.clienteCad_txtEndereco);
            txtNumero = (EditText) findViewById(R.id.clienteCad_txtNumero);
            txtCEP = (EditText) findViewById(R.id.clienteCad_txtCEP);
            txtBairro = (EditText) findViewById(R.id.clienteCad_txtBairro);
            txtFone = (EditText) findViewById(R.id.clienteCad_txtFone);
            txtCelular = (EditText) findViewById(R.id.clienteCad_txtCelular);
            txtEmail = (EditText) findViewById(R.id.clienteCad_txtEmail);
            txtEmailFinanceiro = (EditText) findViewById(R.id.clienteCad_txtEmailFinanceiro);
            txtContatoCom = (EditText) findViewById(R.id.clienteCad_txtContatoCom);
            txtContatoFin = (EditText) findViewById(R.id.clienteCad_txtContatoFin);
            txtObservacao = (EditText) findViewById(R.id.clienteCad_txtObservacao);
            rbTribNao = (RadioButton) findViewById(R.id.clienteCad_rbTribNao);
            rbTribSimples = (RadioButton) findViewById(R.id.clienteCad_rbTribSimples);
            rbTribNormal = (RadioButton) findViewById(R.id.clienteCad_rbTribNormal);
            LinhaCNPJ = (LinearLayout) findViewById(R.id.clienteCad_LinhaCNPJ);
            LinhaCPF = (LinearLayout) findViewById(R.id.clienteCad_LinhaCPF);
            cmbGrupo = (Spinner) findViewById(R.id.clienteCad_cmbGrupo);
            cmbCidade = (Spinner) findViewById(R.id.clienteCad_cmbCidade);
            cmbTabelaAuxiliar = (Spinner) findViewById(R.id.clienteCad_cmbTabelaAuxiliar);
            cmbFormaPagamento = (Spinner) findViewById(R.id.clienteCad_cmbFormaPagamento);
            btnConsultaReceitaJson = (Button) findViewById(R.id.clienteCad_btnConsultaReceitaJson);

            // mascara cadastro
            txtCNPJ.addTextChangedListener(MaskEditUtil.mask(txtCNPJ, "##.###.###/####-##")); // mascara cnpj
            txtCPF.addTextChangedListener(MaskEditUtil.mask(txtCPF, "###.###.###-##")); // mascara cpf

            // inicializar componentes
            listaCidade = new ArrayList<String>();
            // The lists start empty so the position searches have something to scan even if
            // carregaCombos fails before it assigns them.
            listaGrupo= new ArrayList<String>();
            listaTabelaAuxiliar= new ArrayList<String>();
            listaFormaPagamento= new ArrayList<String>();

            // carregar combos
            carregaCombos();

            // limpar objetos e componentes
            limpaClienteSelecionado();

            // Listeners are attached only when binding, combo loading and form clearing all
            // worked. After a failure the buttons do nothing, and the error below is the only
            // feedback.
            if (this.isProcessoOk()) {

                // seleciona se eh cpf ou cnpj
                rgTipo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only one of the two document rows is visible at a time: Física shows
                        // CPF, any other choice shows CNPJ. gravaDadosBanco and validaCNPJ read
                        // the field that matches the checked button.
                        if (checkedId == R.id.clienteCad_rbFisica) {
                            LinhaCNPJ.setVisibility(View.GONE);
                            LinhaCPF.setVisibility(View.VISIBLE);
                        } else {
                            LinhaCNPJ.setVisibility(View.VISIBLE);
                            LinhaCPF.setVisibility(View.GONE);
                        }
                    }
                });

                // botao cancelar
                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                // botao salvar
                btnSalvar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // gravaDadosBanco sets processoOk, and the branch below reads it. A failed
                        // save keeps the form as typed so the user can correct it.
                        gravaDadosBanco();
                        if (isProcessoOk()) {
                            Mensagem.aviso(ClienteCadastro.this, "Cliente salvo com sucesso!!");
                            // Reloads by clienteIdSelecionado. If the id is still 0 this clears
                            // the form through limpaClienteSelecionado instead of showing the
                            // saved data.
                            carregaClienteInformado();
                        } else {
                            Mensagem.erro(ClienteCadastro.this, getMensagemErro());
                        }
                    }
                });

                // botao pesquisar / selecionar cliente
                btnPesquisarCliente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The form is emptied before the search opens. If the search returns no
                        // usable client, the screen stays blank.
                        limpaErro();
                        limpaClienteSelecionado();
                        startActivityForResult(new Intent(ClienteCadastro.this, ClienteConsulta.class), 0);
                    }
                });

                // validar digito cnpj apos saida campo
                txtCNPJ.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            // Runs when focus leaves the field, so a bad or duplicate CNPJ is
                            // reported before saving.
                            validaCNPJ();
                            if (!isProcessoOk()) {
                                Mensagem.erro(ClienteCadastro.this, getMensagemErro());
                            }
                        }
                    }
                });

                // validar cpf apos saida campo
                txtCPF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            // Leaving the CPF field runs the same validaCNPJ. With Física checked
                            // that skips the digit check and only asks Banco whether the CPF is
                            // already used.
                            validaCNPJ();
                            if (!isProcessoOk()) {
                                Mensagem.erro(ClienteCadastro.this, getMensagemErro());
                            }
                        }
                    }
                });

                // consultar na receita federal
                btnConsultaReceitaJson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        consultaJsonReceita();
                    }
                });

                // fechar teclado
                txtCNPJ.requestFocus();
                // Focus goes to the CNPJ field first and the soft keyboard is hidden.
                // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard from opening when the window
                // gets focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtCNPJ.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }

        } catch (Exception e){
            addErro(e.getMessage());
        }

        // se houver erro, mostrar na tela em forma de aviso
        if (!isProcessoOk()) {
            // Shows errors from any step of onCreate, including ones caught by the outer catch.
            Mensagem.erro(ClienteCadastro.this, getMensagemErro());
        }
    }


    @Override
    public void onStop() {

        try {

            limpaErro();
            // Any exception is swallowed here, including the case where bd was never created
            // because carregaCombos failed, so super.onStop still runs.
            bd.fechaBanco();

        } catch (Exception e) {

        }

        super.onStop();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        int Ret =  0;

        try {

            limpaErro();

            // Both child screens use request code 0, so only the result code tells them apart. The
            // codes 201 and 202 take the client-search path, and any other code is read as a
            // return from the Receita lookup.
            if ((resultCode == 201) || (resultCode == 202)) {

                if (resultCode == 201) {
                    // Only 201 carries an id. For 202, Ret stays 0 and falls into the "Nenhum
                    // cliente" error below.
                    Ret = data.getIntExtra("CLIENTECONSULTA_RETORNO", 0);
                }

                // The sign of Ret decides the branch: 0 gives an error, a positive id gives an
                // error, and only a negative id is stored and loaded into the form.
                if (Ret == 0) {
                    addErro("Nenhum cliente.\n ");
                } else if (Ret > 0) {
                    addErro("O cliente selecionado nao pode ser editado.\n ");
                } else {

                    // The id must be stored before carregaClienteInformado, because that method
                    // reads the field and not a parameter.
                    clienteIdSelecionado = Ret;
                    carregaClienteInformado();

                }

            } else {
                // limpaErro above has just set processoOk to true, so the file reader's own
                // isProcessoOk guard always passes from here.
                lerArquivoRetornoJson();
            }


        } catch (Exception e){
            addErro("Erro ao retornar cliente da consulta.\n " + e.getMessage());
        }

        // mostrar erro
        if (!isProcessoOk()) {
            Mensagem.erro(ClienteCadastro.this, getMensagemErro());
        }
    }


    //
    //----------------------------------------------------------------------------------
    //
    // combos / listaCodigos
    private void carregaCombos()
    {

        try {

            // The same Banco instance is kept in bd and is used later by validation, save and
            // load.
            bd = new Banco(getApplicationContext());

            // Each load runs only if the previous one left Banco without error, so the first
            // failure skips the rest. Its message is reported once below.
            if (bd.isProcessoOk()) {
                configuracao = bd.retornaConfiguracao();
            }

            if (bd.isProcessoOk()) {
                listaFormaPagamento = bd.listarFormasPagamentoCombo(0);
            }

            if (bd.isProcessoOk()) {
                listaGrupo = bd.listarClientesGrupoCombo();
            }

            if (bd.isProcessoOk()) {
                listaCidade = bd.listarCidadesCombo();
            }

            if (bd.isProcessoOk()) {
                listaTabelaAuxiliar = bd.listarTabelaAuxiliarCombo();
            }


            // Adapters are set only when all four lists loaded. Otherwise the Spinners keep
            // whatever adapter they had, and the error is recorded.
            if (bd.isProcessoOk()) {
                cmbFormaPagamento.setAdapter( new SpinnerAdapterBasico(this,listaFormaPagamento));
                cmbGrupo.setAdapter( new SpinnerAdapterBasico(this,listaGrupo));
                cmbCidade.setAdapter( new SpinnerAdapterBasico(this,listaCidade));
                cmbTabelaAuxiliar.setAdapter( new SpinnerAdapterBasico(this,listaTabelaAuxiliar));
            } else {
                addErro(bd.getMensagemErro());
            }

        } catch (Exception e) {
            // After an exception no Spinner keeps an adapter, so the retorna*Selecionada methods
            // hit their catch and return 0.
            cmbFormaPagamento.setAdapter(null);
            cmbGrupo.setAdapter(null);
            cmbCidade.setAdapter(null);
            cmbTabelaAuxiliar.setAdapter(null);
            addErro("Erro carregaCombos().\n " + e.getMessage());
        }
    }

    private void setaFormaPagamentoCombo(int _idSelecionar) {

        try {

            int xPosIgual = 0;

            // The search gives -1 when no item has the code. The line below turns that into
            // position 0, the first item.
            xPosIgual = retornaPosicaoFormaPagamentoCodigo(_idSelecionar);

            // Unlike the other set*Combo methods, an id of 0 is still searched here. It lands on
            // an item whose code is 0 if one exists, and otherwise on position 0.
            if (xPosIgual < 0) {
                xPosIgual = 0;
            }

            cmbFormaPagamento.setSelection(xPosIgual);

        } catch (Exception e) {
            cmbFormaPagamento.setSelection(0);
            addErro("Erro setaFormaPagamentoCombo().\n " + e.getMessage());
        }

    }

    private int retornaPosicaoFormaPagamentoCodigo(int _idSelecionar) {

        int xPosIgual = 0;
        int i = 0;

        try {

            // The loop stops at the first item whose code is equal, so for duplicate codes the
            // earlier position wins. An exception returns whatever xPosIgual held at that moment.
            xPosIgual = -1;
            i = 0;
            while ((i < listaFormaPagamento.size()) && (xPosIgual < 0)) {
                // Payment items are decoded with retornaCodigoStringCombo, while group, city and
                // auxiliary table use retornaCodigoStringComboAlternativo. A list must be read
                // with the same helper it was built for.
                if (BibGeral.retornaCodigoStringCombo(listaFormaPagamento.get(i)) == _idSelecionar) {
                    xPosIgual = i;
                }
                i++;
            }

        } catch (Exception e) {

        }
        return xPosIgual;
    }

    private int retornaFormaPagamentoSelecionada() {

        int retorno = 0;

        try {

            // A position of -1 means nothing is selected, and the method returns 0.
            // gravaDadosBanco reads 0 as a missing group or city.
            if (cmbFormaPagamento.getSelectedItemPosition() >= 0) {
                retorno = BibGeral.retornaCodigoStringCombo((String) cmbFormaPagamento.getItemAtPosition(cmbFormaPagamento.getSelectedItemPosition()));
            }

        } catch (Exception e) {

        }

        return retorno;
    }

    private int retornaGrupoClienteSelecionado() {

        int retorno = 0;

        try {

            if (cmbGrupo.getSelectedItemPosition() >= 0) {
                // Reads the item text at the selected position and returns the code that BibGeral
                // parses from it. Any exception, such as a Spinner with no adapter, gives 0.
                retorno = BibGeral.retornaCodigoStringComboAlternativo((String) cmbGrupo.getItemAtPosition(cmbGrupo.getSelectedItemPosition()));
            }

        } catch (Exception e) {

        }

        return retorno;
    }

    private int retornaCidadeSelecionada() {

        int retorno = 0;

        try {

            if (cmbCidade.getSelectedItemPosition() >= 0) {
                retorno = BibGeral.retornaCodigoStringComboAlternativo((String) cmbCidade.getItemAtPosition(cmbCidade.getSelectedItemPosition()));
            }

        } catch (Exception e) {

        }

        return retorno;
    }

    private int retornaTabelaAuxiliarSelecionada() {

        int retorno = 0;

        try {

            if (cmbTabelaAuxiliar.getSelectedItemPosition() >= 0) {
                retorno = BibGeral.retornaCodigoStringComboAlternativo((String) cmbTabelaAuxiliar.getItemAtPosition(cmbTabelaAuxiliar.getSelectedItemPosition()));
            }

        } catch (Exception e) {

        }

        return retorno;
    }

    private int retornaPosicaoCodigoLista(int _idSelecionar,  ArrayList<String> lista) {

        int xPosIgual = 0;
        int i = 0;

        try {

            xPosIgual = -1;
            i = 0;
            while ((i < lista.size()) && (xPosIgual < 0)) {
                // Shared by group, city and auxiliary table. It returns the index of the first
                // item whose code equals _idSelecionar, or -1. For example, a city id found at the
                // third item gives 2.
                if (BibGeral.retornaCodigoStringComboAlternativo(lista.get(i)) == _idSelecionar) {
                    xPosIgual = i;
                }
                i++;
            }

        } catch (Exception e) {

        }
        return xPosIgual;
    }

    private void setaGrupoClienteCombo(int _idSelecionar) {

        try {

            int xPosIgual = 0;

            xPosIgual = 0;

            // Ids of 0 or below skip the search and select the first item, which is also the
            // fallback when the id is not in the list.
            if (_idSelecionar > 0) {
                xPosIgual = retornaPosicaoCodigoLista(_idSelecionar, listaGrupo);
            }

            if (xPosIgual < 0) {
                xPosIgual = 0;
            }

            cmbGrupo.setSelection(xPosIgual);

        } catch (Exception e) {
            cmbGrupo.setSelection(0);
            addErro("Erro setaGrupoClienteCombo().\n " + e.getMessage());
        }

    }

    private void setaCidadeCombo(int _idSelecionar) {

        try {

            int xPosIgual = 0;

            xPosIgual = 0;

            if (_idSelecionar > 0) {
                xPosIgual = retornaPosicaoCodigoLista(_idSelecionar, listaCidade);
            }

            if (xPosIgual < 0) {
                xPosIgual = 0;
            }

            cmbCidade.setSelection(xPosIgual);

        } catch (Exception e) {
            cmbCidade.setSelection(0);
            addErro("Erro setaCidadeCombo().\n " + e.getMessage());
        }

    }


    private void setaTabelaAuxiliarCombo(int _idSelecionar) {

        try {

            int xPosIgual = 0;

            xPosIgual = 0;

            if (_idSelecionar > 0) {
                xPosIgual = retornaPosicaoCodigoLista(_idSelecionar, listaTabelaAuxiliar);
            }

            if (xPosIgual < 0) {
                xPosIgual = 0;
            }

            cmbTabelaAuxiliar.setSelection(xPosIgual);

        } catch (Exception e) {
            cmbTabelaAuxiliar.setSelection(0);
            addErro("Erro setaTabelaAuxiliarCombo().\n " + e.getMessage());
        }

    }


    //
    //----------------------------------------------------------------------------------
    //
    // gravar cliente no banco
    private boolean gravaDadosBanco(){

        try {

            // Both this activity's errors and Banco's errors are reset, so a failure left over
            // from an earlier call does not stop the save.
            limpaErro();
            bd.limpaErro();

            if (this.isProcessoOk()) {

                if (bd.isProcessoOk()) {

                    // validar digit cnpj
                    validaCNPJ();

                    // detalhar erro CNPJ ou CPF
                    if (rbFisica.isChecked()) {
                        // These checks add to any error from validaCNPJ above and do not return
                        // early, so a form missing CPF, name and city reports all three at once.
                        if (txtCPF.getText().toString().trim().length() == 0) {
                            addErro("- Informe o CPF do cliente.\n");
                        }
                    } else {
                        if (txtCNPJ.getText().toString().trim().length() == 0) {
                            addErro("- Informe o CNPJ do cliente.\n");
                        }
                    }

                    // se não possuir nome
                    if (txtNome.getText().toString().trim().length() == 0) {
                        addErro("- Informe o nome do cliente.\n");
                    }

                    // se não possuir grupo
                    if (retornaGrupoClienteSelecionado() == 0) {
                        // A group of 0 means no selection, no adapter, or a selected item whose
                        // code parses to 0.
                        addErro("- Informe um grupo.\n");
                    }

                    // se não possuir cidade
                    if (retornaCidadeSelecionada() == 0) {
                        addErro("- Informe uma cidade.\n");
                    }

                    // The record is built only when every check passed, so Banco never receives a
                    // partly validated form.
                    if (this.isProcessoOk()) {

                        cliForSelecionado = null;
                        cliForSelecionado = new CliFor();

                        // An id of 0 is passed as is. Banco.atualizaCliForIncluido decides from it
                        // how the record is stored.
                        cliForSelecionado.set_id(clienteIdSelecionado);
                        cliForSelecionado.setNome(BibGeral.converteTexto(txtNome, true));
                        cliForSelecionado.setNomeFantasia(BibGeral.converteTexto(txtFantasia, true));

                        // grupo
                        CliForGrupo cliForGrupo = new CliForGrupo();
                        // Only the id is set on the CliForGrupo. The same holds for the Cidade and
                        // FormaPagamento objects below, and Banco stores the references by id.
                        cliForGrupo.set_id(retornaGrupoClienteSelecionado());
                        cliForSelecionado.setCliForGrupo(cliForGrupo);

                        // tipo F/J e CPF/CNPJ
                        if (rbFisica.isChecked()) {
                            // The CPF is stored in the same cnpj property as a CNPJ. The F or J
                            // flag is the only thing that tells them apart when the record is
                            // loaded again.
                            cliForSelecionado.setFisicaJuridica("F");
                            cliForSelecionado.setCnpj(txtCPF.getText().toString().trim());
                        } else {
                            cliForSelecionado.setFisicaJuridica("J");
                            cliForSelecionado.setCnpj(txtCNPJ.getText().toString().trim());
                        }

                        cliForSelecionado.setInscricao(BibGeral.converteTexto(txtIE, true));

                        Cidade cidade = new Cidade();
                        cidade.set_id(retornaCidadeSelecionada());
                        cliForSelecionado.setCidade(cidade);
                        cliForSelecionado.setRua(BibGeral.converteTexto(txtEndereco, true));
                        cliForSelecionado.setNumeroRua(BibGeral.converteTexto(txtNumero, true));
                        cliForSelecionado.setBairro(BibGeral.converteTexto(txtBairro, true));
                        cliForSelecionado.setCep(BibGeral.converteTexto(txtCEP, true));
                        cliForSelecionado.setTabelaAuxiliar(retornaTabelaAuxiliarSelecionada());
                        cliForSelecionado.setFone(BibGeral.removeAcentos(txtFone));
                        cliForSelecionado.setCelular(BibGeral.removeAcentos(txtCelular));
                        cliForSelecionado.setEmail(BibGeral.removeAcentos(txtEmail));
                        cliForSelecionado.setEmailFinanceiro(BibGeral.removeAcentos(txtEmailFinanceiro));
                        cliForSelecionado.setContatoComercial(BibGeral.converteTexto(txtContatoCom, true));
                        cliForSelecionado.setContatoFinanceiro(BibGeral.converteTexto(txtContatoFin, true));

                        // calculo situação tributária
                        if (rbTribNormal.isChecked()) {
                            // Three radio buttons map to three codes: NORMAL, SIMPLES, or NI when
                            // neither of the first two is checked.
                            // carregaCliforSelecionadoComponentes maps them back, and any unknown
                            // code selects rbTribNao.
                            cliForSelecionado.setSituacaoTributaria("NORMAL");
                        } else {
                            if (rbTribSimples.isChecked()) {
                                cliForSelecionado.setSituacaoTributaria("SIMPLES");
                            } else {
                                cliForSelecionado.setSituacaoTributaria("NI");
                            }
                        }

                        FormaPagamento formaPagamento = new FormaPagamento();
                        formaPagamento.set_id(retornaFormaPagamentoSelecionada());
                        cliForSelecionado.setFormaPagamento(formaPagamento);
                        cliForSelecionado.setObservacao(BibGeral.removeAcentos(txtObservacao));
                        cliForSelecionado.setSituacao("OK");


                        // salvar cadastro
                        bd.atualizaCliForIncluido(cliForSelecionado);

                        // A Banco failure is copied into this activity's error, so the Salvar
                        // handler shows it and skips the reload.
                        if (!bd.isProcessoOk()) {
                            addErro(bd.getMensagemErro());
                        }
                    }

                } else {
                    addErro(bd.getMensagemErro());
                }

            }

        } catch (Exception e) {
            addErro("Erro ao gravar cliente.\n " + e.getMessage());
        }

        return this.isProcessoOk();
    }

    private boolean carregaClienteInformado() {

        try {

            // With no client selected the form is cleared, not loaded, which is the path after
            // saving a client whose id is still 0.
            if (clienteIdSelecionado != 0) {

                //  - carregar objetos do cliente
                cliForSelecionado = bd.retornaClienteCompleto(clienteIdSelecionado);

                // Only a released client fills the form. INATIVO and BLOQUEADO (case ignored)
                // produce an error. Any other non-released situation leaves the form as it was and
                // reports success. A client not released is not selected, so a save makes a new one.
                if (bd.isProcessoOk()) {

                    // preencher componentes
                    if (cliForSelecionado.isClienteLiberado()) {

                        carregaCliforSelecionadoComponentes();

                    } else {

                        clienteIdSelecionado = 0;
                        if (cliForSelecionado.getSituacao().equalsIgnoreCase("INATIVO")) {
                            addErro("CLIENTE INATIVO");
                        } else {
                            if (cliForSelecionado.getSituacao().equalsIgnoreCase("BLOQUEADO")) {
                                addErro("CLIENTE BLOQUEADO");
                            }
                        }

                    }

                } else {
                    addErro(bd.getMensagemErro());
                }

            } else {

                // limpaClienteSelecionado also sets clienteIdSelecionado to 0 and rebuilds the
                // form from an empty CliFor.
                limpaClienteSelecionado();

            }

        } catch (Exception e) {
            addErro(e.getMessage());
        }

        return this.isProcessoOk();
    }

    private boolean limpaClienteSelecionado() {

        try {

            // The id and the object are reset together, so a later save cannot send the old id
            // with empty data.
            clienteIdSelecionado = 0;
            cliForSelecionado = null;
            cliForSelecionado = new CliFor();

            // The empty CliFor is pushed through the same routine used for a loaded client, so
            // clearing resets every field, combo and radio button the same way.
            carregaCliforSelecionadoComponentes();

        } catch (Exception e) {
            addErro("Erro limpaClienteSelecionado:" + e.getMessage());
        }

        return this.isProcessoOk();
    }

    private boolean carregaCliforSelecionadoComponentes() {

        try {

            // id cliente
            lblCliFor_Id.setText("Codigo " + cliForSelecionado.get_id());

            // tipo pessoa
            if (cliForSelecionado.getFisicaJuridica().equals("F")) {
                // Checking a radio button here fires the rgTipo listener once it is attached,
                // which switches the CPF and CNPJ rows. The first clearing in onCreate runs before
                // that listener is attached.
                rbFisica.setChecked(true);
                txtCPF.setText("");
                txtCPF.setText(cliForSelecionado.getCnpj());
                txtCNPJ.setText("");
            } else {
                rbJuridica.setChecked(true);
                txtCNPJ.setText("");
                txtCNPJ.setText(cliForSelecionado.getCnpj());
                txtCPF.setText("");
            }

            txtNome.setText(cliForSelecionado.getNome());
            txtFantasia.setText(cliForSelecionado.getNomeFantasia());
            txtIE.setText(cliForSelecionado.getInscricao());
            txtEndereco.setText(cliForSelecionado.getRua());
            txtNumero.setText(cliForSelecionado.getNumeroRua());
            txtCEP.setText(cliForSelecionado.getCep());
            txtBairro.setText(cliForSelecionado.getBairro());
            txtFone.setText(cliForSelecionado.getFone());
            txtCelular.setText(cliForSelecionado.getCelular());
            txtEmail.setText(cliForSelecionado.getEmail());
            txtEmailFinanceiro.setText(cliForSelecionado.getEmailFinanceiro());
            txtContatoCom.setText(cliForSelecionado.getContatoComercial());
            txtContatoFin.setText(cliForSelecionado.getContatoFinanceiro());
            txtObservacao.setText(cliForSelecionado.getObservacao());

            // tabela auxiliar
            setaTabelaAuxiliarCombo(cliForSelecionado.getTabelaAuxiliar());

            // grupo
            if (cliForSelecionado.getCliForGrupo() != null) {
                // A null group, city or payment becomes id 0, which selects the first item of that
                // combo.
                setaGrupoClienteCombo(cliForSelecionado.getCliForGrupo().get_id());
            } else {
                setaGrupoClienteCombo(0);
            }

            // cidade
            if (cliForSelecionado.getCidade() != null) {
                setaCidadeCombo(cliForSelecionado.getCidade().get_id());
            } else {
                setaCidadeCombo(0);
            }

            // Forma de pagamento
            if (cliForSelecionado.getFormaPagamento() != null) {
                setaFormaPagamentoCombo(cliForSelecionado.getFormaPagamento().get_id());
            } else {
                setaFormaPagamentoCombo(0);
            }

            // tributarios mostrar situacao
            if ((cliForSelecionado.getSituacaoTributaria() == null) || (cliForSelecionado.getSituacaoTributaria().trim().length() <=0 )) {
                // Both a null and a blank situação select rbTribNao. This mirrors the NI code
                // written by gravaDadosBanco.
                rbTribNao.setChecked(true);
            } else {

                if (cliForSelecionado.getSituacaoTributaria().equals("NORMAL")) {
                    rbTribNormal.setChecked(true);
                } else if (cliForSelecionado.getSituacaoTributaria().equals("SIMPLES")) {
                    rbTribSimples.setChecked(true);
                } else {
                    rbTribNao.setChecked(true);
                }

            }


        } catch (Exception e) {
            addErro("Erro carregaCliforSelecionadoComponentes:" + e.getMessage());
        }

        return this.isProcessoOk();
    }


    //
    //----------------------------------------------------------------------------------
    //
    //  validar cnpj / cpf
    private boolean validaCNPJ(){

        try {

            // Because the state is reset here, callers such as gravaDadosBanco and
            // consultaJsonReceita must run this before adding their own errors, or those errors
            // would be erased.
            limpaErro();
            bd.limpaErro();

            if (this.isProcessoOk()) {

                if (bd.isProcessoOk()) {

                    // se for cnpj, validar
                    if (rbJuridica.isChecked()) {
                        // Only Jurídica gets the check-digit test. A CPF under Física is checked
                        // only against the database for duplicates.
                        if (!validaDigitosCNPJ(txtCNPJ.getText().toString().trim())) {
                            addErro("CNPJ INVALIDO");
                        }
                    }

                    // validar se cnpj ou cpf existente no banco
                    if (rbFisica.isChecked()) {
                        // clienteIdSelecionado is passed with the document, so Banco can allow a
                        // document that already belongs to the client being edited.
                        bd.validaCNPJ(clienteIdSelecionado, txtCPF.getText().toString().trim());
                    } else {
                        bd.validaCNPJ(clienteIdSelecionado, txtCNPJ.getText().toString().trim());
                    }

                    // retorno
                    if (!bd.isProcessoOk()) {
                        // Banco's message is copied into this activity's error. The extra newline
                        // keeps it apart from the check-digit error when both occur.
                        addErro(bd.getMensagemErro() + "\n");
                    }

                } else {
                    addErro(bd.getMensagemErro());
                }

            }

        } catch (Exception e) {
            addErro("Erro validaCNPJ.\n " + e.getMessage());
        }

        return this.isProcessoOk();
    }

    //
    //----------------------------------------------------------------------------------
    //
    //  consulta o cadastro na receita para ajustar cadastro cnpj
    private boolean consultaJsonReceita(){

        try {

            // validaCNPJ below resets the state again. This line only matters if the code before
            // that call changes.
            limpaErro();

            // validar campo CNPJ
            validaCNPJ();
            // The lookup opens only for a CNPJ that passes the digit check and is not used by
            // another client. An empty CNPJ under Jurídica is already stopped by validaCNPJ as
            // CNPJ INVALIDO.
            if (isProcessoOk()) {

                // verificar se possui algum cnpj
                if (txtCNPJ.getText().toString().length() > 0) {

                    // abre a tela de consulta passando o CNPJ sem mascara
                    Intent in = new Intent(this, ClienteCadastroConsultaJson.class);
                    // Dots, slash, hyphen and spaces are removed before the CNPJ is sent. For
                    // example, 11.222.333/0001-81 is sent as 11222333000181. The answer comes back
                    // through onActivityResult with a result code other than 201 or 202.
                    in.putExtra("CNPJ", txtCNPJ.getText().toString().replace(".", "").replace("/", "").replace("-", "").replace(" ", "").trim());
                    startActivityForResult(in, 0);

                } else {
                    // Reached when Física is checked and the CNPJ box is empty, since in that case
                    // validaCNPJ does not test the CNPJ field.
                    addErro("Informe o CNPJ antes de consultar.\n ");
                }

            }

        } catch (Exception e) {
            addErro("Erro ao consultar o cadastro do cliente na receita.\n " + e.getMessage());
        }

        // mostrar erro
        if (!isProcessoOk()) {
            Mensagem.erro(ClienteCadastro.this, getMensagemErro());
        }

        return this.isProcessoOk();
    }

    //  ler arquivo de retorno da consulta na receita
    private boolean lerArquivoRetornoJson(){

        String textoJson = "";

        try {

            // se o processo não teve erros na consulta
            if (isProcessoOk()) {

                // The lookup answer comes back as a file and not as Intent extras. If the file
                // does not exist nothing changes and the method reports success.
                textoJson = "";

                //abre o arquivo salvo "ReceitaJSON.txt" na pasta "PATHARQUIVOS" para pegar o JSON contendo as informações.
                File arqui = new File(BibGeral.pathPadrao("PATHARQUIVOS") + "ReceitaJSON.txt");
                if (arqui.exists()) {

                    FileInputStream arq = new FileInputStream(arqui);
                    BufferedReader entrada = new BufferedReader(new InputStreamReader(arq));

                    //carrega os dados do arquivo em uma unica string
                    while (entrada.ready() && (this.isProcessoOk())) {
                        // Lines are joined with no separator, so the JSON text must not rely on
                        // line breaks inside string values.
                        textoJson = textoJson + entrada.readLine();
                    }

                    // The reader is closed only on this path. An exception while reading skips it,
                    // and it also skips the file delete further down.
                    entrada.close();


                    // se possuir alguma string para processar
                    if (textoJson.length() > 0) {

                        // carrega dados de retorno
                        JSONObject obj = new JSONObject(textoJson);

                        // se retorno igual a 'OK'
                        if (obj.getString("status").equals("OK")) {

                            // nome fantasia, endereco e fone
                            txtNome.setText(BibGeral.converteTexto(obj, "nome", true));
                            // Only status "OK" fills the form. Name, trade name, address and phone
                            // from the response overwrite whatever the user typed.
                            txtFantasia.setText(BibGeral.converteTexto(obj, "fantasia", true));
                            txtEndereco.setText(BibGeral.converteTexto(obj, "logradouro", true));
                            txtBairro.setText(BibGeral.converteTexto(obj, "bairro", true));
                            txtNumero.setText(BibGeral.converteTexto(obj, "numero", true));
                            txtCEP.setText(BibGeral.converteTexto(obj, "cep", true));
                            // The single "email" field from the response fills both the general
                            // and the financial e-mail boxes. The false flag differs from the true
                            // used for the other converteTexto calls here.
                            txtEmail.setText(BibGeral.converteTexto(obj, "email", false));
                            txtEmailFinanceiro.setText(BibGeral.converteTexto(obj, "email",false));
                            txtFone.setText(BibGeral.converteTexto(obj, "telefone",false));
                            // Both contact boxes are cleared first, because the partner loop below
                            // fills only boxes that are empty.
                            txtContatoCom.setText("");
                            txtContatoFin.setText("");

                            // The municipality name goes through the same converteTexto with true
                            // as the other text fields, so its form must match how the city combo
                            // items are written for the contains test below to succeed.
                            String findCidade = BibGeral.converteTexto(obj, "municipio", true);
                            int xPosIgual = -1;
                            int i = 0;

                            // The city is the first combo item whose text contains the
                            // municipality name, case-sensitive. A blank name or no match leaves
                            // xPosIgual at -1, and the city already chosen stays selected.
                            if (findCidade.length() > 0 ) {
                                i = 0;
                                while ((i < listaCidade.size()) && (xPosIgual < 0)) {
                                    if (listaCidade.get(i).indexOf(findCidade) >= 0 ) {
                                        xPosIgual = i;
                                    }
                                    i++;
                                }
                            }

                            if (xPosIgual > 0)
                            {
                                cmbCidade.setSelection(xPosIgual);
                            } else {
                                // Selecting the current position again keeps the city the user
                                // had, as the comment above describes.
                                cmbCidade.setSelection(cmbCidade.getSelectedItemPosition());
                            }

                            // verificar se possue contato comercial/financeiro
                            JSONArray arrayContatos = obj.getJSONArray("qsa");
                            // The "qsa" array must be present, or getJSONArray throws and the
                            // catch reports the whole read as failed. Each entry is parsed from
                            // its string form.
                            for(i=0; i < arrayContatos.length(); i++)
                            {
                                JSONObject jObj = new JSONObject(arrayContatos.getString(i));
                                // The first partner name fills the commercial contact, the second
                                // the financial one, and any more are ignored. For example,
                                // partners A, B and C give A and B.
                                if (txtContatoCom.getText().toString().length()==0) {
                                    txtContatoCom.setText(BibGeral.converteTexto(jObj, "nome", true));
                                } else if (txtContatoFin.getText().toString().length()==0) {
                                    txtContatoFin.setText(BibGeral.converteTexto(jObj, "nome", true));
                                }
                            }

                        } else {
                            // Any status other than OK reports the response's "message" field, and
                            // the form is left unchanged.
                            addErro("Erro: " + obj.getString("message"));
                        }

                    }

                    //descarrega arquivo da memoria do celular
                    arqui.delete();
                }

            }


        } catch (Exception e) {
            // Two separate calls put the fixed text and the exception message on separate lines of
            // the error.
            addErro("Erro ao ler arquivo da receita");
            addErro(e.getMessage());
        }

        return this.isProcessoOk();
    }


    //
    //----------------------------------------------------------------------------------
    //
    // biblioteca validar cnpj
    public static boolean validaDigitosCNPJ(String _Cnpj) {

        String cnpj = "";
        char dig13;
        char dig14;
        int sm;
        int i;
        int r;
        int num;
        int peso;

        // A null argument is rejected before unmask is called.
        if ( _Cnpj == null ) {
            return false;
        }

        // Letters are upper-cased with Locale.ROOT, so the result does not depend on the device
        // language. The pattern below then requires 12 letters or digits followed by two check
        // digits.
        cnpj = MaskEditUtil.unmask(_Cnpj).toUpperCase(Locale.ROOT);

        // -------------- VERIFICA O TAMANHO ------------------------------
        if (!cnpj.matches("[A-Z0-9]{12}[0-9]{2}")) return false;

        // -------------- VERIFICA A REPETICAO DE CARACTERES ------------------
        if (cnpj.matches("([0-9])\\1{13}")) return false;

        // -------------- VERIFICA O DIGITO 13 DO CNPJ -----------------------
        sm = 0;
        // Weights start at 2 on the rightmost of the 12 base characters and go up to 9, then start
        // again at 2. For 11.222.333/0001-81 the products add up to 102.
        peso = 2;

        for (i = 11; i >= 0; i--) {
            // Subtracting 48 turns '0'..'9' into 0..9. A letter counts as its character code minus
            // 48, so 'A' counts 17.
            num = cnpj.charAt(i) - 48;
            sm = sm + (num * peso);

            peso++;
            if (peso == 10) peso = 2;
        }

        // A remainder of 0 or 1 gives digit 0, and any other remainder r gives 11 - r. For the sum
        // 102, r is 3, so the digit is 8. The second pass includes that digit, the sum is 120, r
        // is 10, and the digit is 1.
        r = sm % 11;

        if (r == 0 || r == 1)
            dig13 = '0';
        else
            dig13 = (char) ((11 - r) + 48);


        // -------------- VERIFICA O DIGITO 14 DO CNPJ -----------------------
        sm = 0;
        peso = 2;

        for (i = 12; i >= 0; i--) {
            num = cnpj.charAt(i) - 48;
            sm = sm + (num * peso);

            peso++;
            if (peso == 10) peso = 2;
        }

        r = sm % 11;

        if (r == 0 || r == 1)
            dig14 = '0';
        else
            dig14 = (char) ((11 - r) + 48);

        // The number is valid only if both computed digits equal the last two characters. A string
        // of 14 equal digits was already rejected, even though its digits can satisfy this sum.
        if ((dig13 == cnpj.charAt(12)) &&  (dig14 == cnpj.charAt(13)))
            return true;
        else
            return false;


    }




}
