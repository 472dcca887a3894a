/*
 * Binds each client row of a cursor to the clientelinha layout, showing the code and a name text
 * and tagging the row view with the client _id. The row listeners read that tag and, depending on
 * inverterFuncoes, either call ClienteConsulta.setRetornoConsulta to return the code or start
 * ClienteConsultaTela with CLIFOR_ID; tap and long press always do opposite things. getView paints
 * alternating row backgrounds.
 */
package cf.cons.cliente;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cf.bib.Mensagem;
import cf.princ.R;

public class ClienteCursorAdapter extends CursorAdapter
{
	private boolean inverterFuncoes;
	/**
	 * Set in the constructor and replaced in each bindView by the cursor already moved to the row
	 * being bound.
	 */
	private Cursor cursorCliente;
	private LayoutInflater inflater;
		
	
	public ClienteCursorAdapter(Context context, Cursor cursor, boolean inverterFuncoes)
	{
		super(context, cursor);
		inflater = LayoutInflater.from(context); //recebe um inflater para inflar os layouts de cada linha
		this.cursorCliente = cursor;
		this.inverterFuncoes = inverterFuncoes;
	}

	public void bindView(View view, Context context, Cursor cursor)
	{
		TextView lblCodigo, lblDescricao;
		try
		{
			this.cursorCliente = cursor;
			
			//mapeia os objetos da linha
			lblCodigo = view.findViewById(R.id.consCli_lblCodigo);
			lblDescricao = view.findViewById(R.id.consCli_lblDescricao);
			
			//seta os itens da linha
			lblCodigo.setText("Codigo: " + cursorCliente.getString(cursorCliente.getColumnIndex("_id")));
			// The Integer _id kept in the tag is what both listeners cast back and use as the
			// client code.
			view.setTag(cursorCliente.getInt(cursorCliente.getColumnIndex("_id")));
			
			// With NOME "A" and NOMEFANTASIA "B" the text is "A / B"; with only NOMEFANTASIA
			// filled it is "B"; otherwise NOME alone is shown, even if empty.
			if(cursorCliente.getString(cursorCliente.getColumnIndex("NOME")).length() > 0 && cursorCliente.getString(cursorCliente.getColumnIndex("NOMEFANTASIA")).length() > 0)
			{
				lblDescricao.setText(cursorCliente.getString(cursorCliente.getColumnIndex("NOME")) + " / " + cursorCliente.getString(cursorCliente.getColumnIndex("NOMEFANTASIA")));
			}
			else if(cursorCliente.getString(cursorCliente.getColumnIndex("NOMEFANTASIA")).length() > 0)
			{
				lblDescricao.setText(cursorCliente.getString(cursorCliente.getColumnIndex("NOMEFANTASIA")));
			}
			else
			{
				lblDescricao.setText(cursorCliente.getString(cursorCliente.getColumnIndex("NOME")));
			}
			
			//configura eventos dos objetos da linha
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					boolean sucesso = false;
					try
					{
						// The row's context is cast to ClienteConsulta, so these rows work only
						// inside that activity; returning true consumes the long press so the
						// click listener does not also fire.
						if(inverterFuncoes)
						{
							((ClienteConsulta)v.getContext()).setRetornoConsulta((int)v.getTag());
						}
						else
						{
							ClienteConsulta clienteAux = (ClienteConsulta)v.getContext();
							Intent intent = new Intent(clienteAux, ClienteConsultaTela.class);
							intent.putExtra("CLIFOR_ID", (Integer)v.getTag());
							clienteAux.startActivityForResult(intent, 0);
						}
						
						sucesso = true;
					}
					catch(Exception e)
					{
						Mensagem.erro(v.getContext(), "Erro Cliente listLongClick().\n " + e.getMessage());
					}
					return sucesso;
				}
			});
			
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Mirrors the long-press branch: when inverted, a tap opens the detail screen
					// with request code 0 instead of returning the code.
					if(inverterFuncoes)
					{
						ClienteConsulta clienteAux = (ClienteConsulta)v.getContext();
						Intent intent = new Intent(clienteAux, ClienteConsultaTela.class);
						intent.putExtra("CLIFOR_ID", (Integer)v.getTag());
						clienteAux.startActivityForResult(intent, 0);
					}
					else
					{
						((ClienteConsulta)v.getContext()).setRetornoConsulta((int)v.getTag());
					}
					
				}
			});
		}
		catch(Exception e)
		{
			Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
		}
	}
	
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		//Cria a nova view inflando o arquivo XML ao ser chamado pelo adapter
		return inflater.inflate(R.layout.clientelinha, null);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		// Even positions are transparent and odd ones black, e.g. position 2 transparent and 3
		// black; it is set after super.getView so recycled views are recoloured each time.
		if(position % 2 == 0 || position == 0)
		{
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			view.setBackgroundColor(Color.BLACK);
		}
		return view;
	}
}
