/*
 * An activity listing the products one client has bought, using the CLIFOR_ID and NOMECLI extras
 * of its intent. onCreate opens Banco, loads Configuracao and only then calls refreshConsulta.
 * refreshConsulta closes the previous adapter's cursor, queries listaHistoricoPorProduto and
 * attaches a new HistoricoPorProdutosCursorAdapter to the list. onStop closes the cursor and the
 * database, and onRestart queries again through the same bd.
 */
package cf.cons.historico;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

public class HistoricoPorProdutos extends AppCompatActivity {
	private Banco bd;
    private ListView listaCab;
    private HistoricoPorProdutosCursorAdapter cursorCab;
    private int codigoCliente;
    private TextView lblNomeCliente;
    private Configuracao configuracao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.historicoporproduto);
			Bundle extras = getIntent().getExtras();
			// With no extras at all, nothing is loaded and no message is shown.
			if(extras != null){
				// getInt gives 0 for an absent key, so a missing CLIFOR_ID leads to "Cliente nao
				// encontrado".
				this.codigoCliente = extras.getInt("CLIFOR_ID");
				if (this.codigoCliente != 0) {
					bd = new Banco(this);
					// Each step checks isProcessoOk, so the list is set up only after both opening
					// the database and loading the configuration succeed.
					if (bd.isProcessoOk()) {
						configuracao = bd.retornaConfiguracao();
						if (bd.isProcessoOk()) {
			        		listaCab = (ListView) this.findViewById(R.id.historicoporproduto_listaCab);

			        		lblNomeCliente = (TextView) findViewById(R.id.historicoporproduto_lblNomeCliente);
			        		lblNomeCliente.setText(extras.getString("NOMECLI"));
			        		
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
		 }catch(Exception ex)
         {
         	Mensagem.erro(this, "Erro ao criar tela de historico por produtos.\n "+ex.getMessage());
         }
	}

    @Override
    public void onStop() {
    	try
    	{
	    	// Errors are swallowed so that super.onStop always runs, and the database is closed
	    	// even then. bd is still null when onCreate stopped early.
	    	if (cursorCab!=null){
	    		cursorCab.getCursor().close();
	    	}
    	}catch(Exception ex){
    	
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
		// The adapter is rebuilt because onStop closed its cursor.
		refreshConsulta();
    }
	
	public void refreshConsulta() {
        try {
        	// The old cursor is closed before the new query, so each refresh leaves only one
        	// cursor open.
        	if (cursorCab!=null){
        		cursorCab.getCursor().close();
        	}
        	cursorCab = new HistoricoPorProdutosCursorAdapter(this, bd.listaHistoricoPorProduto(this.codigoCliente));
        	// This must come before setAdapter, since the adapter reads configuracao while binding
        	// every row.
        	cursorCab.setConfiguracao(configuracao);
        	
    		// A failed query is reported, but the new adapter is still attached.
    		if (bd.isProcessoOk() == false) 
    			Mensagem.erro(this, bd.getMensagemErro());
        	
        	listaCab.setAdapter(cursorCab);
        } catch (Exception ex) {
        	Mensagem.erro(this, "Erro refreshConsulta().\n "+ex.getMessage());
        }
	}
}
