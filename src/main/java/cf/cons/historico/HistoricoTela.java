/*
 * An activity listing one client's order headers from the CLIFOR_ID and NOMECLI intent extras.
 * onCreate opens Banco, loads Configuracao and fills the list through refreshConsulta, which
 * replaces the cursor and the HistoricoCabCursorAdapter. Tapping a row makes the adapter call
 * setHistoricoCabCodigo, which stores the order id and opens HistoricoTelaItens with the client
 * id, name and order id. onStop closes the cursor and the database, and onRestart queries again.
 */
package cf.cons.historico;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

public class HistoricoTela extends AppCompatActivity{
	private Banco bd;
    private ListView listaCab;
    private TextView lblNomeCliente;
    private HistoricoCabCursorAdapter cursorCab;
    private int codigoCliente;
    private Configuracao configuracao;
    /**
     * The order id of the last tapped row, set only through setHistoricoCabCodigo.
     */
    private int historicoCabCodigo;
    
	public int getHistoricoCabCodigo() {
		return historicoCabCodigo;
	}

	/**
	 * Called by the adapter's click listener with the row's _id tag; lblNomeCliente must already
	 * be set, which onCreate does only on its success path.
	 */
	public void setHistoricoCabCodigo(int historicoCabCodigo){
		this.historicoCabCodigo = historicoCabCodigo;
		Intent intent = new Intent(this, HistoricoTelaItens.class);
		intent.putExtra("CLIFOR_ID", this.codigoCliente);
        // getText returns a CharSequence, so NOMECLI goes in as a CharSequence extra.
        intent.putExtra("NOMECLI", this.lblNomeCliente.getText());
		intent.putExtra("PEDIDO_ID", this.historicoCabCodigo);
		// Once this screen has been stopped, returning from HistoricoTelaItens runs onRestart,
		// which reloads the header list.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.historico);
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				// A missing CLIFOR_ID reads as 0 and falls into "Cliente nao encontrado".
				this.codigoCliente = extras.getInt("CLIFOR_ID");
				if (this.codigoCliente != 0) {
		        	bd = new Banco(HistoricoTela.this);
		        	// The list is set up only if both the database open and the configuration load
		        	// report success.
		        	if (bd.isProcessoOk()) {
		        		configuracao = bd.retornaConfiguracao();
		        		if (bd.isProcessoOk()) {
			        		listaCab = (ListView) this.findViewById(R.id.historico_listaCab);
			        			        		
			        		lblNomeCliente = (TextView) findViewById(R.id.historico_lblNomeCliente);
			        		lblNomeCliente.setText(extras.getString("NOMECLI"));
			        		
			        		refreshConsulta();
		        		} else {
			        		Mensagem.erro(HistoricoTela.this, bd.getMensagemErro());
		        		}
		        	} else {
		        		Mensagem.erro(HistoricoTela.this, bd.getMensagemErro());
	        		}
		        } else {
		        	Mensagem.erro(HistoricoTela.this, "Cliente nao encontrado");
		        }
        	}
		 }catch(Exception ex)
         {
         	Mensagem.erro(HistoricoTela.this, "Erro ao criar tela de históricos.\n "+ex.getMessage());
         }
	}

    @Override
    public void onStop() {
    	try
    	{
	    	if (this.cursorCab!=null){
	    		this.cursorCab.getCursor().close();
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
		// The list is queried again because onStop closed the previous cursor.
		refreshConsulta();
    }
	
	public void refreshConsulta() {
        try {
            //Fecha o cursor antes de atualizar a lista
        	if (this.cursorCab!=null)	this.cursorCab.getCursor().close(); 
        	// Each refresh creates a cursor held by the adapter, and onStop or the next refresh
        	// closes it.
        	cursorCab = new HistoricoCabCursorAdapter(this, bd.listarHistoricoCab(this.codigoCliente));
        	
    		// A failed query is only reported; the adapter is attached regardless.
    		if (bd.isProcessoOk() == false) 
    			Mensagem.erro(HistoricoTela.this, bd.getMensagemErro());
        	
        	this.listaCab.setAdapter(this.cursorCab);
        } catch (Exception ex) {
        	Mensagem.erro(HistoricoTela.this, "Erro refreshConsulta().\n "+ex.getMessage());
        }
	}
}
