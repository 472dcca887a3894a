/*
 * Lists the products of one price table, filtered by product group, search text and a stock
 * checkbox, ordered by name or code, with prices taken from one of up to six price columns picked
 * in a combo. onCreate opens the database, reads the configuration and the table id and name from
 * the intent extras, wires the views, restores the last filters and scroll position from
 * preferences, then runs refreshConsulta. refreshConsulta closes the previous cursor and binds a
 * new ListaPrecosProdutosCursorAdapter over bd.listarListaPrecosProdutosTabela, and each filter
 * control leads back to it. salvarParametros writes the filters and first visible row to
 * preferences on save-state, restart and stop, and onStop then closes the cursor and the database.
 */
package cf.cons.listas;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.BibGeral;
import cf.bib.Mensagem;
import cf.bib.SpinnerAdapterBasico;
import cf.princ.R;

import java.util.ArrayList;

public class ListaPrecosProdutos extends AppCompatActivity {

    private Configuracao configuracao;
    private Banco bd;
    private ListView listaProds;
    private RadioButton rbNome;
    private RadioButton rbCodigo;
    private CheckBox chkEstoque;
    private Button btnPesquisar;
    private EditText txtPesquisar;
    private TextView lblTitulo;
    private Intent resultIntent;
    /**
     * Price table id from the PRODSTABELAPRECO_ID extra, or 0 when the activity starts without
     * extras; it goes both to the query and to the adapter.
     */
    private int tabelaAuxiliar;
    private String tabelaAuxiliarNome;
    private Drawable imgApagar;
    private InputMethodManager imm;
    private Spinner cmbGrupo;
    /**
     * Current list adapter; its cursor is closed before a replacement is built and again in
     * onStop.
     */
    private ListaPrecosProdutosCursorAdapter cursorPrinc;
    private ArrayList<String> gruposLista;
    /**
     * Counts group-combo selection callbacks, so the first one, fired when the combo is loaded,
     * does not query a second time.
     */
    private int flagInicial;
    /**
     * One shared listener for the order radios, stock checkbox and search button; it hides the
     * keyboard, then re-queries.
     */
    private View.OnClickListener funcaoRefresh;
    private Spinner cmbTabelaPrecoItem;
    /**
     * Price column 1 to 6 whose prices the adapter shows; onCreate replaces this default with the
     * stored preference, and salvarParametros writes it back.
     */
    private int tabelaPrecoItem = 1;
    private ArrayList<String> listaTabelaPrecoItem;

    private PopupMenu menuOpcoes;
    private Button btnOpcoes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flagInicial = 0;
        try {
            setContentView(R.layout.listaprecosprodutos);
            bd = new Banco(this);
            // Each step runs only while bd reports success; a failure on opening or on reading the
            // configuration shows the message and leaves the views unwired.
            if (bd.isProcessoOk()) {
                configuracao = bd.retornaConfiguracao();
                if (bd.isProcessoOk()) {
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        // getInt gives 0 when the key is absent from the extras.
                        tabelaAuxiliar = extras.getInt("PRODSTABELAPRECO_ID");
                        tabelaAuxiliarNome = extras.getString("PRODSTABELAPRECONOME");
                    } else {
                        tabelaAuxiliar = 0;
                        tabelaAuxiliarNome = "";
                    }
                    // A stored value that is not a number makes parseInt throw, which lands in the
                    // catch at the end and shows the error.
                    tabelaPrecoItem = Integer.parseInt(BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_TABELAPRECOITEM", "1"));
                    resultIntent = new Intent();
                    listaProds = (ListView) findViewById(R.id.listaprecosprodutos_listaprods);
                    rbNome = (RadioButton) findViewById(R.id.listaprecosprodutos_rbNome);
                    rbCodigo = (RadioButton) findViewById(R.id.listaprecosprodutos_rbCodigo);
                    chkEstoque = (CheckBox) findViewById(R.id.listaprecosprodutos_chkEstoque);
                    btnPesquisar = (Button) findViewById(R.id.listaprecosprodutos_btnPesquisar);
                    txtPesquisar = (EditText) findViewById(R.id.listaprecosprodutos_txtPesquisar);
                    lblTitulo = (TextView) findViewById(R.id.listaprecosprodutos_lblTitulo);
                    cmbTabelaPrecoItem = (Spinner) findViewById(R.id.listaprecoscab_cmbTabelaPrecoItem);
                    listaTabelaPrecoItem = new ArrayList<String>();
                    btnOpcoes = (Button) findViewById(R.id.listaprecosprodutos_btnOpcoes);
                    menuOpcoes = new PopupMenu(ListaPrecosProdutos.this, btnOpcoes);
                    menuOpcoes.inflate(R.menu.listaprecosprodutos_menu);
                    menuOpcoes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return OpcaoSelecionada(item);
                        }
                    });
                    btnOpcoes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuOpcoes.show();
                        }
                    });
                    // Reads the hide flags from configuracao and selects the stored column, so it
                    // must come after both are loaded.
                    carregaTabelaPrecoItem();
                    cmbTabelaPrecoItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The code is the last digit of the item text, e.g. "Tabela 3" gives
                            // 3.
                            int tabela = retornaCodigoStringCombo((String) cmbTabelaPrecoItem.getItemAtPosition(position));
                            // The combo also reports its initial selection once laid out, after
                            // onCreate's query: only a change of table re-runs it.
                            if (tabela != tabelaPrecoItem) {
                                tabelaPrecoItem = tabela;
                                refreshConsulta();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    lblTitulo.setText(tabelaAuxiliarNome);
                    // Bounds are set by hand because setCompoundDrawables, used by
                    // carregarImagemClearEdit, draws a drawable only at its own bounds.
                    imgApagar = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
                    imgApagar.setBounds(0, 0, imgApagar.getIntrinsicWidth(), imgApagar.getIntrinsicHeight());
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    cmbGrupo = (Spinner) findViewById(R.id.listaprecosprodutos_cmbGrupo);
                    carregaComboGrupos();
                    txtPesquisar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                refreshConsulta();
                                return true;
                            }
                            return false;
                        }
                    });
                    // The three callbacks all refresh the clear icon, so it appears or vanishes as
                    // the text becomes non-empty or empty.
                    txtPesquisar.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            carregarImagemClearEdit(txtPesquisar);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            carregarImagemClearEdit(txtPesquisar);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            carregarImagemClearEdit(txtPesquisar);
                        }
                    });
                    txtPesquisar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Index 2 is the right-hand drawable; with no clear icon shown, the
                            // touch is left to the EditText.
                            if (txtPesquisar.getCompoundDrawables()[2] == null) {
                                return false;
                            }
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return false;
                            }
                            // The tap hits the icon when x falls in the icon-wide strip left of
                            // the right padding, e.g. width 400, padding 10, icon 48 clears on x
                            // above 342; returning false still lets the field handle the touch.
                            if (event.getX() > txtPesquisar.getWidth() - txtPesquisar.getPaddingRight() - imgApagar.getIntrinsicWidth()) {
                                txtPesquisar.setText("");
                                imm.showSoftInput(txtPesquisar, InputMethodManager.SHOW_IMPLICIT);
                            }
                            return false;
                        }
                    });
                    // The group, search text and stock flag are restored only when the stored
                    // position is not negative; the order radio below is restored regardless.
                    int posicao = Integer.parseInt(BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_POSICAO", "0"));
                    if (posicao >= 0) {
                        String grupo = BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_GRUPO", "TODOS");
                        if (grupo.length() > 0) {
                            // gruposLista is filled by carregaComboGrupos above and holds the same
                            // item texts that salvarParametros stores.
                            cmbGrupo.setSelection(gruposLista.indexOf(grupo));
                        }
                        String pesquisa = BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_PESQUISA", "");
                        if (pesquisa.length() > 0) {
                            txtPesquisar.setText(pesquisa);
                            chkEstoque.requestFocus();
                            txtPesquisar.requestFocus();
                        }
                        // Stored as "1" or "0", so only "1" checks the box.
                        chkEstoque.setChecked(Integer.parseInt(BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_ESTOQUE", "0")) > 0 ? true : false);
                    }
                    // "1" means order by code; the query itself reads rbNome, so this works only
                    // through the radio pair.
                    rbCodigo.setChecked(Integer.parseInt(BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_ORDEM", "0")) > 0 ? true : false);
                    funcaoRefresh = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodManager imm;
                            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            refreshConsulta();
                        }
                    };
                    // The listeners are attached after the restored values are set, so restoring
                    // does not trigger extra queries through them.
                    rbCodigo.setOnClickListener(funcaoRefresh);
                    rbNome.setOnClickListener(funcaoRefresh);
                    chkEstoque.setOnClickListener(funcaoRefresh);
                    btnPesquisar.setOnClickListener(funcaoRefresh);
                    cmbGrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                   long id) {
                            // ignora a primeira seleção, disparada ao carregar o combo
                            if (flagInicial > 0) {
                                refreshConsulta();
                            }
                            flagInicial++;

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }

                    });
                    // Keeps the keyboard closed at start even when the restored search text took
                    // focus.
                    imm.hideSoftInputFromWindow(txtPesquisar.getWindowToken(), 0);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // The one initial query, run after every filter is restored so it uses them;
                    // the scroll position is applied after it because it needs the adapter's row
                    // count.
                    refreshConsulta();
                    if (posicao >= 0) {
                        setarPosicaoLista(posicao);
                    }
                } else {
                    Mensagem.erro(ListaPrecosProdutos.this, bd.getMensagemErro());
                }
            } else {
                Mensagem.erro(ListaPrecosProdutos.this, bd.getMensagemErro());
            }
        } catch (Exception e) {
            Mensagem.erro(ListaPrecosProdutos.this, "Erro ao criar tela de lista de precos produtos.\n " + e.getMessage());
        }
    }


    @Override
    public void onStop() {
        try {
            // Parameters are saved while the views still hold their values, before the cursor and
            // database are closed. Any exception here is swallowed so super.onStop() still runs,
            // and the database is closed even then.
            salvarParametros(ListaPrecosProdutos.this);
            if (cursorPrinc != null) {
                // Closing the cursor here pairs with refreshConsulta, which opens a new one on
                // each query.
                cursorPrinc.getCursor().close();
            }
        } catch (Exception e) {

        } finally {
            bd.fechaBanco();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State goes to preferences rather than to the Bundle, so it also survives the activity
        // being finished.
        salvarParametros(ListaPrecosProdutos.this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        // Saving first means the position read back below is the row the list showed before the
        // re-query.
        salvarParametros(ListaPrecosProdutos.this);
        super.onRestart();
        refreshConsulta();
        setarPosicaoLista(Integer.parseInt(
                BibGeral.prefsLer(this, "LISTAPRECOSPRODUTOS_POSICAO", "0")));
    }

    /**
     * Scrolls to a row, clamped to the last one, e.g. posicao 15 on 10 rows selects 9; a negative
     * position or empty list changes nothing, and false is returned only when an exception occurs,
     * such as a list with no adapter.
     */
    private boolean setarPosicaoLista(int posicao) {
        boolean sucesso = true;
        try {
            if (posicao >= 0) {
                if (listaProds.getAdapter().getCount() > 0) {
                    if (posicao >= listaProds.getAdapter().getCount()) {
                        posicao = listaProds.getAdapter().getCount() - 1;
                    }
                    listaProds.setSelection(posicao);
                }
            }
        } catch (Exception e) {
            sucesso = false;
        }
        return sucesso;
    }

    /**
     * Any item other than the "starts with" entry stores PESQUISA_CONTEM; nothing here re-runs the
     * query.
     */
    public boolean OpcaoSelecionada(MenuItem item) {
        boolean sucesso = true;
        try {
            BibGeral.prefsSalvar(ListaPrecosProdutos.this, "LISTAPRECOSPRODUTOS_TIPOPESQUISA", (item.getItemId() == R.id.listaprecosprodutos_ab_pesquisainiciacom) ? "PESQUISA_INICIA_COM" : "PESQUISA_CONTEM");
        } catch (Exception e) {
            sucesso = false;
            Mensagem.erro(ListaPrecosProdutos.this, e.getMessage());
        }
        return sucesso;
    }

    public void refreshConsulta() {
        try {
            // 1 orders by name when rbNome is checked, otherwise 0.
            int ordenaPorNome = 0;
            if (rbNome.isChecked()) {
                ordenaPorNome = 1;
            }

            if (cursorPrinc != null) {
                cursorPrinc.getCursor().close();
            }
            // The list is detached from the old, now closed, cursor before the new query runs, so
            // a failed query leaves it empty.
            listaProds.setAdapter(null);
            // The adapter is built even if the query failed; isProcessoOk decides whether it is
            // attached.
            cursorPrinc = new ListaPrecosProdutosCursorAdapter(ListaPrecosProdutos.this,
                    bd.listarListaPrecosProdutosTabela(ordenaPorNome, retornaGrupoSelecionado(),
                            chkEstoque.isChecked(), txtPesquisar.getText().toString(), tabelaAuxiliar));
            if (bd.isProcessoOk()) {
                // These setters run before setAdapter, so the first rows drawn already use the
                // configuration, table and price column.
                cursorPrinc.setConfiguracao(configuracao);
                cursorPrinc.setTabelaAuxiliar(tabelaAuxiliar);
                cursorPrinc.setTabelaPrecoItem(tabelaPrecoItem);
                listaProds.setAdapter(cursorPrinc);
            } else {
                Mensagem.erro(ListaPrecosProdutos.this, bd.getMensagemErro());
                listaProds.setAdapter(null);
            }
        } catch (Exception e) {
            Mensagem.erro(ListaPrecosProdutos.this, "Erro refreshConsulta().\n " + e.getMessage());
        }
    }

    public void carregaComboGrupos() {
        try {
            // Kept in a field because onCreate looks the saved group text up in it.
            gruposLista = bd.listarGruposCombo();
            SpinnerAdapterBasico adapter = new SpinnerAdapterBasico(this, gruposLista);
            if (!bd.isProcessoOk()) {
                Mensagem.erro(ListaPrecosProdutos.this, bd.getMensagemErro());
            }
            // The adapter is attached even after a database error, after the message is shown.
            cmbGrupo.setAdapter(adapter);

        } catch (Exception e) {
            cmbGrupo.setAdapter(null);
            Mensagem.erro(ListaPrecosProdutos.this, "Erro carregaComboGrupos().\n " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no item is selected or when reading the selection throws.
     */
    public int retornaGrupoSelecionado() {
        int grupo = 0;
        try {
            if (cmbGrupo.getSelectedItemPosition() >= 0) {
                grupo = BibGeral.retornaCodigoStringCombo((String)cmbGrupo.getItemAtPosition(cmbGrupo.getSelectedItemPosition()));
            }
        } catch (Exception e) {
            Mensagem.erro(ListaPrecosProdutos.this, "Erro retornaGrupoSelecionado().\n " + e.getMessage());
        }
        return grupo;
    }

    private void salvarParametros(Context context) {
        // Nothing to save when onCreate failed before the views were looked up.
        if (listaProds == null) {
            return;
        }
        // The first visible row becomes the position that onCreate and onRestart restore.
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_POSICAO", String.valueOf(listaProds.getFirstVisiblePosition()));
        // Stores the group item text, which onCreate matches back with indexOf.
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_GRUPO", (String) cmbGrupo.getItemAtPosition(cmbGrupo.getSelectedItemPosition()));
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_PESQUISA", txtPesquisar.getText().toString());
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_ORDEM", rbCodigo.isChecked() ? "1" : "0");
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_ESTOQUE", chkEstoque.isChecked() ? "1" : "0");
        BibGeral.prefsSalvar(context, "LISTAPRECOSPRODUTOS_TABELAPRECOITEM", String.valueOf(tabelaPrecoItem));
    }

    private void carregarImagemClearEdit(EditText edit) {
        // The icon shows only for non-empty text; the touch listener relies on this to ignore taps
        // when nothing can be cleared.
        if (edit.getText().toString().length() > 0) {
            edit.setCompoundDrawables(null, null, imgApagar, null);
        } else {
            edit.setCompoundDrawables(null, null, null, null);
        }
    }

    private void carregaTabelaPrecoItem() {
        try {
            // The list is rebuilt from scratch on each call.
            listaTabelaPrecoItem = null;
            listaTabelaPrecoItem = new ArrayList<String>();
            // A column is listed only when its hide flag is exactly "NAO", so hidden columns leave
            // gaps, e.g. with column 2 hidden the items are "Tabela 1", "Tabela 3" and so on, and
            // combo position no longer equals table number.
            if (configuracao.getOcultarValorVenda1().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 1");
            }
            if (configuracao.getOcultarValorVenda2().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 2");
            }
            if (configuracao.getOcultarValorVenda3().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 3");
            }
            if (configuracao.getOcultarValorVenda4().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 4");
            }
            if (configuracao.getOcultarValorVenda5().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 5");
            }
            if (configuracao.getOcultarValorVenda6().equals("NAO")) {
                listaTabelaPrecoItem.add("Tabela 6");
            }
            cmbTabelaPrecoItem.setAdapter(new SpinnerAdapterBasico(this, listaTabelaPrecoItem));
            // The selection is looked up by code because of those gaps.
            setaTabelaPrecoItemCombo(tabelaPrecoItem);
        } catch (Exception e) {
            cmbTabelaPrecoItem.setAdapter(null);
            listaTabelaPrecoItem = null;
            Mensagem.erro(ListaPrecosProdutos.this, "Erro carregaTabelaPrecoItem().\n " + e.getMessage());
        }
    }

    /**
     * Falls back to the first item when the code is not positive or not listed, e.g. a stored 2
     * while column 2 is hidden selects "Tabela 1".
     */
    private void setaTabelaPrecoItemCombo(int codigoTabelaPrecoitem) {
        int index = -1;
        try {
            if (codigoTabelaPrecoitem > 0) {
                index = retornaPosicaoCodigoLista(codigoTabelaPrecoitem, listaTabelaPrecoItem);
            }
            if (index < 0) {
                index = 0;
            }
            cmbTabelaPrecoItem.setSelection(index);
        } catch (Exception e) {
            cmbTabelaPrecoItem.setSelection(0);
            Mensagem.erro(ListaPrecosProdutos.this, "Erro setaTabelaPrecoItemCombo().\n " + e.getMessage());
        }
    }

    /**
     * Linear search for the first item whose code matches; -1 when there is none, or when the list
     * is null and the loop throws.
     */
    private int retornaPosicaoCodigoLista(int codigoTabelaPreco, ArrayList<String> listaTabelaPreco) {
        int result = -1, index = 0;
        try {
            while (index < listaTabelaPreco.size() && result < 0) {
                if (retornaCodigoStringCombo(listaTabelaPreco.get(index)) == codigoTabelaPreco) {
                    result = index;
                }
                index++;
            }
        } catch (Exception e) {
        }
        return result;
    }

    // o código da tabela é o último caractere do texto do combo ("Tabela N")
    private int retornaCodigoStringCombo(String nome) {
        // Defaults to 1 when the text is null or empty or its last character is not a digit; only
        // one digit is read, so "Tabela 12" would give 2.
        int result = 1;
        try {
            result = Integer.parseInt(nome.substring(nome.length() - 1));
        } catch (Exception e) {
        }
        return result;
    }

}
