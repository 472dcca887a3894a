package cf.bd;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.CliFor;
import cf.bean.FormaPagamento;
import cf.bean.PedVenda;
import cf.bib.BibGeral;

import java.util.ArrayList;

public class Banco {
	
	private SQLiteDatabase  BD_CF		= null;		
	

	
    //...............................................................................:: LISTAR PEDIDOS | LISTAR FORMAPAG
	public Cursor listarPedidosLista(int flgFiltro, String dataINI, String dataFIM) {
		String    dataINIFormatada  = "";
		String    dataFIMFormatada  = "";
		Cursor    cursor = null;
		String    sql    = "";
		
		try {
			dataINIFormatada  = BibGeral.formataDataParaSql(dataINI);
			dataFIMFormatada  = BibGeral.formataDataParaSql(dataFIM);
		} catch (Exception e) {
			// Only the start date is cleared on failure, but that alone makes the length check
			// below skip the whole date filter.
			dataINIFormatada  = "";
		}		
		
		try {
			if (isProcessoOk()) {
				abrirBanco();
				if (isProcessoOk()) {
				   // This is the query for any flgFiltro other than 0 or 1, with no SITUACAO
				   // condition. The innermost select gives one row per item, the middle one sums
				   // cost per order, and the outer one derives the result. For example, TOTAL
				   // 200.0 with CUSTOTOTAL 120.0 and CUSTOMARGEM 20.0 gives RESULTADO 60.0 and
				   // MARGEMLIQUIDA 30.0. The INNER JOIN drops orders whose client is not in
				   // CLIFORS, while the LEFT JOINs keep orders with no items or no price table.
				   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
	                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
	                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
	                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
	                      " FROM (      "+
                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
	                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
	                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
	                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
	                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
	                      "FROM PEDVENDAS      "+
	                      "INNER JOIN CLIFORS      "+
	                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
	                      "LEFT JOIN PRODSTABELAPRECO      "+
	                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
	                      "LEFT JOIN PEDVENDAITENS      "+
                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
	                      "LEFT JOIN PRODS      "+
                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
	                      "WHERE ((0 = 0) ";
				   
					// -- 0 = pedidos novos, 1 = pedidos transmitidos
					if (flgFiltro == 0) {
					   // This must stay the same as the base query above, except for the SITUACAO
					   // condition appended inside the still open WHERE parenthesis.
					   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
		                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
		                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
		                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
		                      " FROM (      "+
	                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
		                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
	                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
		                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
	                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
		                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
	                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
		                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
		                      "FROM PEDVENDAS      "+
		                      "INNER JOIN CLIFORS      "+
		                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
		                      "LEFT JOIN PRODSTABELAPRECO      "+
		                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
		                      "LEFT JOIN PEDVENDAITENS      "+
	                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
		                      "LEFT JOIN PRODS      "+
	                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
		                      "WHERE ((0 = 0) "+
	                          "         AND (PEDVENDAS.SITUACAO = '"+"NTRANSMITIDO"+"' ) ";
				   
					} else if (flgFiltro == 1) {

					   // Same rule as the branch above. Any change to the base query has to be
					   // repeated in all three copies.
					   sql  = "SELECT _id, DATA, DATAPREVISAO,        CLIFOR_ID, NOME, TIPO, NEGOCIACAO, TOTAL,        VALORST, VALORIPI, TOTALCOMIMPOSTOS,        PRODSTABELAPRECO_ID, TABELAAUXILIAR,        DESCONTOVALOR,       "+
		                      "(TOTAL - CUSTOTOTAL - CUSTOMARGEM) AS RESULTADO,        "+
		                      "CASE          WHEN TOTAL = 0 THEN 0          ELSE            ((TOTAL - CUSTOTOTAL - CUSTOMARGEM) / TOTAL * 100)        END AS MARGEMLIQUIDA FROM ( "+
		                      "  SELECT _id, DATA, DATAPREVISAO,          CLIFOR_ID, NOME, TIPO, NEGOCIACAO,          TOTAL, DESCONTOVALOR,          VALORST, VALORIPI, TOTALCOMIMPOSTOS,          PRODSTABELAPRECO_ID, TABELAAUXILIAR,          SUM(CUSTOTOTAL) AS CUSTOTOTAL,          SUM(CUSTOMARGEM) AS CUSTOMARGEM  "+
		                      " FROM (      "+
	                          "SELECT PEDVENDAS._id, PEDVENDAS.DATA,             PEDVENDAS.DATAPREVISAO,              "+
		                      "PEDVENDAS.CLIFOR_ID, CLIFORS.NOME,             PEDVENDAS.TIPO, PEDVENDAS.TOTAL,             "+
	                          "PEDVENDAS.NEGOCIACAO,             COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR,             "+
		                      "COALESCE(PEDVENDAS.VALORST,0) AS VALORST,             COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI,             "+
	                          "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS,             "+
		                      "PEDVENDAS.PRODSTABELAPRECO_ID,             PRODSTABELAPRECO.DESCRICAO AS TABELAAUXILIAR,             "+
	                          "PEDVENDAITENS._id AS ITEM_ID,             (PEDVENDAITENS.QUANTIDADE * COALESCE(PRODS.VLRCUSTO,0)) AS CUSTOTOTAL,             "+
		                      "(PEDVENDAITENS.TOTAL * COALESCE(PRODS.PERCENTUALMARKUP,0) / 100) AS CUSTOMARGEM       "+
		                      "FROM PEDVENDAS      "+
		                      "INNER JOIN CLIFORS      "+
		                      "ON  (PEDVENDAS.CLIFOR_ID = CLIFORS._id)      "+
		                      "LEFT JOIN PRODSTABELAPRECO      "+
		                      "ON  (PEDVENDAS.PRODSTABELAPRECO_ID = PRODSTABELAPRECO._id)     "+
		                      "LEFT JOIN PEDVENDAITENS      "+
	                          "ON  (PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)      "+
		                      "LEFT JOIN PRODS      "+
	                          "ON  (PEDVENDAITENS.PROD_ID = PRODS._id)      "+
		                      "WHERE ((0 = 0) "+
	                     "         AND (PEDVENDAS.SITUACAO = '"+"TRANSMITIDO"+"' ) ";
					}
					
					// The date filter is added only when both bounds formatted without error.
					// PEDVENDAS.DATA is read as DD/MM/YYYY text, and the SUBSTR calls rebuild it
					// as YYYY-MM-DD so DATE() can compare it. For example, characters 7-10 give
					// the year, 4-5 the month and 1-2 the day.
					if ((dataINIFormatada.length() > 0) && (dataFIMFormatada.length() > 0)) {
					    // Both bounds are pasted into the SQL text as they are, so
					    // formataDataParaSql must return something that is already a valid SQL
					    // expression. This condition sits inside the WHERE parenthesis opened with
					    // (0 = 0).
					    sql  = sql+
					           "         AND (DATE(SUBSTR(PEDVENDAS.DATA,7,4)||'-'||"+
                               "SUBSTR(PEDVENDAS.DATA,4,2)||'-'||SUBSTR(PEDVENDAS.DATA,1,2))  "+
                               "BETWEEN "+dataINIFormatada+" AND "+dataFIMFormatada+" )";
					}

					// The first ")" closes the WHERE and the second closes the innermost subquery.
					// GROUP BY 1..11 are positions in the middle SELECT, from _id through
					// VALORIPI, so reordering those columns changes the grouping.
					sql  = sql+"              )   "+
                               ")   "+
                               "GROUP BY 1,2,3,4,5,6,7,8,9,10,11 ) ORDER BY _id DESC";

					// The caller owns the returned cursor and must close it. The result is null
					// when the process is not OK or the query throws.
					cursor = BD_CF.rawQuery(sql, null);
                    
				}
			}
			
		} catch (Exception e) {
			addErro("Erro ao listarPedidosConsulta.\n "+e.getMessage());
		}			
		
		return cursor;
	}

	
	/**
	 * Items are deleted before the order header. Returns isProcessoOk(), so false can come from an
	 * earlier error, and an id of 0 or below changes nothing.
	 */
	public boolean excluirPedido(int idPedido) {
		String sql    = "";
		
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
					 // -- exclui itens do pedido
					 sql  = "DELETE FROM PEDVENDAITENS WHERE(PEDVENDAITENS.PEDVENDA_ID = "+String.valueOf(idPedido)+")";
					 BD_CF.execSQL(sql);
					 // -- exclui pedido
 				     sql  = "DELETE FROM PEDVENDAS WHERE(PEDVENDAS._id = "+String.valueOf(idPedido)+")";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao excluir pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}	
	
	
	/**
	 * Puts the order back in NTRANSMITIDO, the state listed by listarPedidosLista with flgFiltro
	 * 0.
	 */
	public boolean moverPedidoParaNovos(int idPedido) {
		String sql    = "";
		
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     sql  = "UPDATE PEDVENDAS SET  SITUACAO = 'NTRANSMITIDO'  WHERE ( _id = "+String.valueOf(idPedido)+" ) ";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao alterar pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}		
	
	
	/**
	 * IDPedidos is a comma-separated id list such as "3,7,12", pasted into IN (...), so it must
	 * hold only numeric ids. A null or empty list does nothing.
	 */
	public boolean moverPedidoParaEnviados(String IDPedidos) {
		String sql    = "";
		
		if ((IDPedidos != null) && (IDPedidos.length() > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     sql  = "UPDATE PEDVENDAS SET  SITUACAO = 'TRANSMITIDO'  WHERE ( _id in ("+IDPedidos+") ) ";
				     BD_CF.execSQL(sql);
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao alterar pedido.\n "+sql+"\n"+e.getMessage());
			}
		}
		return isProcessoOk();
	}
	
	
	public boolean excluirPedidosEnviados() {
		String sql    = "";
		try {
		  if (isProcessoOk()) {
			  abrirBanco();
			  if (isProcessoOk()) {
				     // Items must go first, because this subquery finds them through the
				     // TRANSMITIDO headers. Once the headers are deleted, their items could no
				     // longer be matched.
				     sql  = "DELETE FROM PEDVENDAITENS WHERE (PEDVENDAITENS.PEDVENDA_ID IN "+
                            "(SELECT PEDVENDAS._ID FROM PEDVENDAS "+ 
			                " WHERE (PEDVENDAS.SITUACAO = 'TRANSMITIDO') ))";
					 BD_CF.execSQL(sql); 
					 
					 sql  = "DELETE FROM PEDVENDAS WHERE (PEDVENDAS.SITUACAO = 'TRANSMITIDO') ";  
			     	 BD_CF.execSQL(sql);  
			  }
		  }
		} catch (Exception e) {
			addErro("Erro ao excluir pedidos enviados.\n "+sql+"\n"+e.getMessage());
		} 
		return isProcessoOk();
	}	
	
	
	// -- retorna o cabecalho do pedido, com cliente e forma de pagamento.
	public PedVenda retornaPedidoCabecalho(int idPedido) {
		Cursor	  cursor		   = null;
		CliFor    clifor	       = null;
		FormaPagamento formaPag  = null;
		PedVenda  pedido 		= null;  
			
		if ((idPedido > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     String[] colunas = new String[]{
					 	"PEDVENDAS._id", "PEDVENDAS.DATA", "PEDVENDAS.DATAPREVISAO", "PEDVENDAS.TOTAL", 
					   	"COALESCE(PEDVENDAS.DESCONTOVALOR,0) AS DESCONTOVALOR", "COALESCE(PEDVENDAS.VALORIPI,0) AS VALORIPI", 
					   	"COALESCE(PEDVENDAS.VALORST,0) AS VALORST", "COALESCE(PEDVENDAS.TOTALCOMIMPOSTOS,0) AS TOTALCOMIMPOSTOS", 
 					   	"PEDVENDAS.CLIFOR_ID", "PEDVENDAS.SITUACAO",  "PEDVENDAS.OBSERVACAO",
					   	"PEDVENDAS.OBSERVACAOSIMPLES",  
					   	"PEDVENDAS.VENDEDOR_ID", "PEDVENDAS.FORMAPAG_ID", "CLIFORS.NOME", "PEDVENDAS.TIPO", 
					   	"PEDVENDAS.PRODSTABELAPRECO_ID", "PEDVENDAS.TABELAPRECOITEM", 
					   	"PEDVENDAS.IDINCLUSAO", "PEDVENDAS.NEGOCIACAO"};					
	  				 String condicao  = "( (PEDVENDAS.CLIFOR_ID = CLIFORS._id) "+
	                                    "AND   (PEDVENDAS._id = "+idPedido+") )"; 
	                 // The two-table list plus CLIFOR_ID = CLIFORS._id in the condition makes this
	                 // an inner join.
	                 cursor           = BD_CF.query("PEDVENDAS, CLIFORS", colunas, condicao, null, null, null, null, null);
	                 // --
					 if (cursor.getCount() > 0) {
					    // Moves onto the first row. Only that row is used.
					    cursor.moveToNext();			    
					    clifor = retornaClienteCompleto(cursor.getInt(cursor.getColumnIndex("CLIFOR_ID")));
					    if (isProcessoOk()) {
							// retornaFormaPagamento returns null without an error for an id of 0
							// or below, so the order can carry a null FormaPagamento.
							formaPag = retornaFormaPagamento(cursor.getInt(cursor.getColumnIndex("FORMAPAG_ID")));
							if (isProcessoOk()) {
							    // -- dados pedido
								pedido                       = new PedVenda();
							    pedido.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
							    pedido.setData(BibGeral.stringParaData(cursor.getString(cursor.getColumnIndex("DATA"))));
							    // An empty DATAPREVISAO leaves the forecast date unset.
							    if (cursor.getString(cursor.getColumnIndex("DATAPREVISAO")).length() > 0) {
							    	pedido.setDataPrevisao(BibGeral.stringParaData(cursor.getString(cursor.getColumnIndex("DATAPREVISAO"))));
							    }
							    pedido.setVendedor_id(cursor.getInt(cursor.getColumnIndex("VENDEDOR_ID")));
							    pedido.setSituacao(cursor.getString(cursor.getColumnIndex("SITUACAO")));
							    pedido.setObservacao(cursor.getString(cursor.getColumnIndex("OBSERVACAO")));
							    pedido.setObservacaoSimples(cursor.getString(cursor.getColumnIndex("OBSERVACAOSIMPLES")));
							    pedido.setDescontoValor(cursor.getDouble(cursor.getColumnIndex("DESCONTOVALOR")));
							    pedido.setTotal(cursor.getDouble(cursor.getColumnIndex("TOTAL")));
							    pedido.setValorIPI(cursor.getDouble(cursor.getColumnIndex("VALORIPI")));
							    pedido.setValorST(cursor.getDouble(cursor.getColumnIndex("VALORST")));
							    pedido.setTotalComImpostos(cursor.getDouble(cursor.getColumnIndex("TOTALCOMIMPOSTOS")));
							    pedido.setNegociacao(cursor.getString(cursor.getColumnIndex("NEGOCIACAO")));
							    // --
							    pedido.setCliFor(clifor);
							    pedido.setFormaPagamento(formaPag);
							    pedido.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
							    pedido.setIdInclusao(cursor.getInt(cursor.getColumnIndex("IDINCLUSAO")));
 							    pedido.setTabelaPrecoItem(cursor.getInt(cursor.getColumnIndex("TABELAPRECOITEM")));
 							    // TabelaAuxiliar takes the PRODSTABELAPRECO_ID value, the same id
 							    // the list query joins to read TABELAAUXILIAR.
 							    pedido.setTabelaAuxiliar(cursor.getInt(cursor.getColumnIndex("PRODSTABELAPRECO_ID")));
							}
					    }
					 }
					 cursor.close();  					
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao procurar pedido cabecalho.\n "+e.getMessage());
				pedido  = null;
			} 
		}	
		return pedido;
	}
	
	
 	/**
 	 * Returns null for an id of 0 or below, for an unknown id, or on error.
 	 */
 	public FormaPagamento retornaFormaPagamento(int idFormaPagamento) {
		Cursor	  cursor			   = null;
		FormaPagamento formaPagamento  = null;
			
		if ((idFormaPagamento > 0) && (isProcessoOk())) {
		   try {
			  if (isProcessoOk()) {
				  abrirBanco();
				  if (isProcessoOk()) {
 				     String[] colunas = new String[]{
					 	"FORMAPAG._id", "FORMAPAG.NOME AS NOMEPAG", "FORMAPAG.TABELA",
					   	"FORMAPAG.SITUACAO", "FORMAPAG.CARREGAPALMWEB"};					
	  				 String condicao  = "(FORMAPAG._id = "+idFormaPagamento+")"; 
	                 cursor           = BD_CF.query("FORMAPAG", colunas, condicao, null, null, null, null, null);
	                 // --
					 if (cursor.getCount() > 0) {
					    cursor.moveToNext();			    
						formaPagamento = new FormaPagamento();
						formaPagamento.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
						formaPagamento.setNome(cursor.getString(cursor.getColumnIndex("NOMEPAG")));
						formaPagamento.setTabela(cursor.getInt(cursor.getColumnIndex("TABELA")));
						formaPagamento.setSituacao(cursor.getString(cursor.getColumnIndex("SITUACAO")));
						formaPagamento.setCarregaPalmWeb(cursor.getString(cursor.getColumnIndex("CARREGAPALMWEB")));					
					 }
					 cursor.close();  					
				  }
			  }
			} catch (Exception e) {
				addErro("Erro ao procurar forma de pagamento.\n "+e.getMessage());
				formaPagamento = null;
			} 
		}	
		return formaPagamento;
	}
 	
 	
    //...............................................................................:: LISTAR FORMAPAG
 	public ArrayList<String> listarFormasPagamentoCombo(int idCliFor) {
		String    		   sql	      = "";
		String		 	   linha	  = "";
		String    		   codigo	  = "";
		Cursor	  		   cursor	  = null;
		ArrayList<String>  lista	  = null;
		
		try {
			if (isProcessoOk()) {
				abrirBanco();
				if (isProcessoOk()) {	
					// -- cria a lista de dados.
					lista      = new ArrayList<String>();
					
					if (idCliFor > 0) {
					   // The UNION merges the active forms flagged CARREGAPALMWEB = 'SIM', the
					   // client's own FORMAPAG, and the forms linked in FORMAPAGCLIFORS. The last
					   // two are included whatever their SITUACAO.
					   sql  = "SELECT DISTINCT _id, NOME FROM (   SELECT F._id, F.NOME   FROM FORMAPAG F   WHERE (F._id > 0)    AND  (F.SITUACAO = 'ATIVO')    AND  (F.CARREGAPALMWEB = 'SIM')    UNION    SELECT F._id, F.NOME   FROM FORMAPAG F   INNER JOIN CLIFORS C   ON  (F._id = C.FORMAPAG)   WHERE (C._id  = "+idCliFor+")    UNION    SELECT F._id, F.NOME   FROM FORMAPAG F   INNER JOIN FORMAPAGCLIFORS FC   ON  (F._id = FC.FORMAPAG_ID)   INNER JOIN CLIFORS C   ON  (FC.CLIFOR_ID = C._id)   WHERE (C._id  = "+idCliFor+") ";
					} else {
					   sql = "SELECT DISTINCT _id, NOME FROM (   SELECT F._id, F.NOME   FROM FORMAPAG F   WHERE (F._id > 0)    AND  (F.SITUACAO = 'ATIVO')    AND  (F.CARREGAPALMWEB = 'SIM') ";
					}      
					sql    = sql + ") ORDER BY NOME ";				
					cursor = BD_CF.rawQuery(sql, null);					
					
					// The "(0)" placeholder is added before the sorted rows, so it always stays
					// first, and id 0 means no choice.
					codigo = "0";
					linha  = "("+codigo+") Selecione a forma de pagamento";
					lista.add(linha);
					while (cursor.moveToNext()) {
						    codigo = cursor.getString(cursor.getColumnIndex("_id"));
						    linha  = "("+codigo+") "+cursor.getString(cursor.getColumnIndex("NOME"));
						    lista.add(linha);
					}
					cursor.close();					
				}
			}
		} catch (Exception e) {
			addErro("Erro ao listarFormaPagamento.\n "+e.getMessage());
			lista   = null;
		}
		return lista;
	}
 	
 	
}
