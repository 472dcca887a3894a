package cf.bd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.PedVendaItem;
import cf.bean.ProdTabelaPreco;
import cf.bean.Produto;

public class Banco {

	private SQLiteDatabase BD_CF = null;

	public Produto retornaProduto(String CodigoFabricante, int TabelaPreco_id) {
		
		Produto objProduto = null;

		try {

			// A null code throws here and ends in the catch, so the caller gets the placeholder
			// below. An empty code skips the lookup and returns the placeholder without recording
			// an error.
			if ((CodigoFabricante.length() > 0) && (isProcessoOk())) {
				 
				// The state is checked again after opening, because abrirBanco() reports failure
				// through the same state rather than by throwing.
				abrirBanco();
				
				if ( isProcessoOk() ) {

				String[] lstCampos = {"_id","NOME","ESTOQUE","VLRCUSTO", "UNIDADE","CODIGOFABRICANTE", "VLRV1", "VLRV2","VLRV3","VLRV4","VLRV5","VLRV6","PERCENTUALMARKUP","PESOLIQUIDO1","PESOLIQUIDO2","TABELACOR_ID", "VALORMINIMO" };

				Cursor cursor = BD_CF.query("PRODS",lstCampos, "(CODIGOFABRICANTE = ?)", new String[] { CodigoFabricante }, null, null,	null, null);
				int tamCursor = cursor.getCount();

				if (tamCursor > 0) {

					// If several products share the code, only the first row returned is used.
					cursor.moveToNext();

					objProduto = new Produto();
					objProduto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
					objProduto.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
					objProduto.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
					objProduto.setCodigoFabricante(cursor.getString(cursor.getColumnIndex("CODIGOFABRICANTE")));
					objProduto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
					objProduto.setVlrVenda1(cursor.getDouble(cursor.getColumnIndex("VLRV1")));
					objProduto.setVlrVenda2(cursor.getDouble(cursor.getColumnIndex("VLRV2")));
					objProduto.setVlrVenda3(cursor.getDouble(cursor.getColumnIndex("VLRV3")));
					objProduto.setVlrVenda4(cursor.getDouble(cursor.getColumnIndex("VLRV4")));
					objProduto.setVlrVenda5(cursor.getDouble(cursor.getColumnIndex("VLRV5")));
					objProduto.setVlrVenda6(cursor.getDouble(cursor.getColumnIndex("VLRV6")));
					objProduto.setVlrCusto(cursor.getDouble(cursor.getColumnIndex("VLRCUSTO")));
					objProduto.setPercentualMarkup(cursor.getDouble(cursor.getColumnIndex("PERCENTUALMARKUP")));
					objProduto.setPesoLiquido1(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO1")));
					objProduto.setPesoLiquido2(cursor.getDouble(cursor.getColumnIndex("PESOLIQUIDO2")));
					objProduto.setTabelaCor(cursor.getInt(cursor.getColumnIndex("TABELACOR_ID")));
					objProduto.setValorMinimo(cursor.getDouble(cursor.getColumnIndex("VALORMINIMO")));
					
					// This stays null unless the price table below overrides the prices, so
					// callers can tell which prices they got.
					objProduto.setProdTabelaPreco(null);
				}
				else {
					addErro("Produto nao encontrado.");
				}

				cursor.close();

				// objProduto is still null when no row matched. This check must stop that case
				// before get_id() is called below.
				if ( isProcessoOk() ) {
					// A table id of zero or less keeps the product's own VLRV1..VLRV6 prices.
					if (TabelaPreco_id > 0 ) {
						//Verifica se tem produto na tabela de preco
						ProdTabelaPreco objProdTabelaPreco = retornaProdTabelaPreco(objProduto.get_id(), TabelaPreco_id);

						if ( isProcessoOk() ) {
							if (objProdTabelaPreco != null) {
								// Only the six sale prices are replaced. Cost, markup and minimum
								// value keep the product's own figures.
								objProduto.setVlrVenda1(objProdTabelaPreco.getVlrVenda1());
								objProduto.setVlrVenda2(objProdTabelaPreco.getVlrVenda2());
								objProduto.setVlrVenda3(objProdTabelaPreco.getVlrVenda3());
								objProduto.setVlrVenda4(objProdTabelaPreco.getVlrVenda4());
								objProduto.setVlrVenda5(objProdTabelaPreco.getVlrVenda5());
								objProduto.setVlrVenda6(objProdTabelaPreco.getVlrVenda6());

								objProduto.setProdTabelaPreco(objProdTabelaPreco);
							}
						}
					}
				}
				
				}
			}
		} catch (Exception e) {
			//Em caso de erro devolve o produto "NAO ENCONTRADO"
			objProduto = null;
			addErro("Erro ao retornar produto.\n " + e.getMessage());
		}

		// The method never returns null. A missing product or an error yields _id -1, the name
		// "NAO ENCONTRADO" and an empty unit.
		if (objProduto == null) {
			objProduto = new Produto();
			objProduto.set_id(-1);
			objProduto.setNome("NAO ENCONTRADO");
			objProduto.setUnidade("");
		}

		return objProduto;
	}


	public boolean atualizaPedidoItemTela(PedVendaItem objPedVendaItem) {

		try {

			if ( isProcessoOk() ) {

				// An id above zero means the item is already stored. Zero or less means it is new
				// and gets inserted.
				if ( objPedVendaItem.get_id() > 0 ) {
					alteraPedidoItem(objPedVendaItem);
				}
				else {
					inserePedidoItem(objPedVendaItem);

					if ( isProcessoOk() ) {

						//Recupera o id gerado para o item inserido
						int iUltimoItem = retornaUltimoPedidoItem();

						if ( iUltimoItem > 0 ) {
							objPedVendaItem.set_id(iUltimoItem);
						}
						else {
							addErro("Nao foi possivel retornar\n o ultimo numero de item do pedido.");
						}
					}
				}

				if ( isProcessoOk() && objPedVendaItem != null && objPedVendaItem.getPedVenda_id() > 0 ) {
					// Header totals are recomputed after every save, so the order header stays in
					// step with its items.
					atualizaTotalPedido(objPedVendaItem.getPedVenda_id());
				}
			}

		} catch (Exception e) {
			addErro("Erro atualizaPedidoItemTela().\n " + e.getMessage());
		}

		// The result reflects the error state built up by every step above, not just the last one.
		return isProcessoOk();

	}

	
	public boolean inserePedidoItem(PedVendaItem objPedVendaItem) {

		boolean bOk;
		// sSql starts empty so the catch message can print it even when the failure comes before
		// the command is built.
		String sSql = "";

		try {
			
			bOk = isProcessoOk();
			
			if (bOk) {
				 
    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {
					
					// Numbers are concatenated with Java's double-to-text form. For example, 1.5
					// becomes "1.5" and ten million becomes "1.0E7", which SQLite still reads as a
					// number.
					sSql = "INSERT INTO PEDVENDAITENS (PEDVENDA_ID, PROD_ID, " + 
						   "QUANTIDADE, QUANTIDADEREF, QUANTIDADEREF2, VALOR,  " +
						   "VALOR1, VALOR2, VALOR3,  " +
						   "VALOR4, VALOR5, VALOR6,  " +
						   "DESCONTOPERC, DESCONTOVALOR,  " +
						   "TOTAL, ALIQST, VALORST, ALIQIPI, VALORIPI, TOTALCOMIMPOSTOS, TIPOVENDAITEM,  " +
						   "DESCSUPLEMENTAR, TABELACORITEM_ID,  " +
						   "TABELAPRECOITEM, OBSERVACAO)  " +
						   "VALUES (" + objPedVendaItem.getPedVenda_id() + ", " + objPedVendaItem.getProduto().get_id() + ", " +
						   objPedVendaItem.getQuantidade() + ", " + objPedVendaItem.getCaixas() + ", " + objPedVendaItem.getPecas() + ", " + objPedVendaItem.getValor() + ", " + 
						   objPedVendaItem.getValor1() + ", " + objPedVendaItem.getValor2() + ", " + objPedVendaItem.getValor3() + ", " + 
						   objPedVendaItem.getValor4() + ", " + objPedVendaItem.getValor5() + ", " + objPedVendaItem.getValor6() + ", " + 
						   objPedVendaItem.getDescontoPerc() + ", " + objPedVendaItem.getDescontoValor() + ", " + 
						   objPedVendaItem.getTotal() +
						   ", " + objPedVendaItem.getAliqST() + ", " + objPedVendaItem.getValorST() +
						   ", " + objPedVendaItem.getAliqIPI() + ", " + objPedVendaItem.getValorIPI() +
						   ", " + objPedVendaItem.getTotalComImpostos() +	
						   ", " + objPedVendaItem.getTipoVendaItem() + ", ?, " + 
						   objPedVendaItem.getTabelaCorItem_id() + ", " + objPedVendaItem.getTabelaPrecoItem() + ", ? )";
					
					//Textos livres vao como parametros
					BD_CF.execSQL(sSql, new Object[] { String.valueOf(objPedVendaItem.getDescSuplementar()),
							String.valueOf(objPedVendaItem.getObservacao()) });

				}
			}

		} catch (Exception e) {
			addErro("Erro inserePedidoItem().\n " + sSql + "\n" + e.getMessage());
		}

		return isProcessoOk();

	}
	
	
	public boolean alteraPedidoItem(PedVendaItem objPedVendaItem) {

		boolean bOk;
		String sSql = "";

		try {
			
			bOk = isProcessoOk();
			
			if ( bOk ) {

    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {

					// Every column is rewritten from the object, so fields the caller left unset
					// overwrite stored values. An _id that matches no row changes nothing and
					// records no error.
					sSql = "UPDATE PEDVENDAITENS SET  " + 
						   "PEDVENDA_ID = " + objPedVendaItem.getPedVenda_id() + ",  " +
					       "PROD_ID = " + objPedVendaItem.getProduto().get_id() + ",  " +
					       "DESCSUPLEMENTAR = ?,  " +
						   "QUANTIDADE = " + objPedVendaItem.getQuantidade() + ",  " +
					       "QUANTIDADEREF = " + objPedVendaItem.getCaixas() + ",  " +
						   "QUANTIDADEREF2 = " + objPedVendaItem.getPecas() + ",  " +
						   "VALOR = " + objPedVendaItem.getValor() + ",  " +
					       "VALOR1 = " + objPedVendaItem.getValor1() + ",  " +
						   "VALOR2 = " + objPedVendaItem.getValor2() + ",  " +
						   "VALOR3 = " + objPedVendaItem.getValor3() + ",  " +
						   "VALOR4 = " + objPedVendaItem.getValor4() + ",  " +
						   "VALOR5 = " + objPedVendaItem.getValor5() + ",  " +
						   "VALOR6 = " + objPedVendaItem.getValor6() + ",  " +
						   "DESCONTOPERC = " + objPedVendaItem.getDescontoPerc() + ",  " +
						   "DESCONTOVALOR = " + objPedVendaItem.getDescontoValor() + ",  " +
						   "TOTAL = " + objPedVendaItem.getTotal() + ",  " +
						   "ALIQST = " + objPedVendaItem.getAliqST() + ",  " +
						   "VALORST = " + objPedVendaItem.getValorST() + ",  " +
						   "ALIQIPI = " + objPedVendaItem.getAliqIPI() + ",  " +
						   "VALORIPI = " + objPedVendaItem.getValorIPI() + ",  " +
						   "TOTALCOMIMPOSTOS= " + objPedVendaItem.getTotalComImpostos() + ",  " +
						   "TIPOVENDAITEM = " + objPedVendaItem.getTipoVendaItem() + ",  " +
						   "TABELACORITEM_ID = " + objPedVendaItem.getTabelaCorItem_id() + ",  " +
						   "TABELAPRECOITEM = " + objPedVendaItem.getTabelaPrecoItem() + ",  " +
						   "OBSERVACAO = ?  " +
						   "WHERE ( _id = " + objPedVendaItem.get_id() + " ) ";
					
					//Textos livres vao como parametros, na ordem em que aparecem no comando
					BD_CF.execSQL(sSql, new Object[] { String.valueOf(objPedVendaItem.getDescSuplementar()),
							String.valueOf(objPedVendaItem.getObservacao()) });

				}
    				
			}
			
		} catch (Exception e) {
			addErro("Erro alteraPedidoItem().\n " + sSql + "\n" + e.getMessage());
		}

		return isProcessoOk();

	}

	
	public int retornaUltimoPedidoItem() {
		
		// The method returns 0 when the state is already failed, when an error occurs, or when the
		// table is empty. Callers treat 0 or less as failure.
		int iRetorno = 0;
		
		boolean bOk;
		
		try {
			
			bOk = isProcessoOk();
			
			if (bOk) {
				
    			abrirBanco();
    			
    			bOk = isProcessoOk();
    			
    			if ( bOk ) {
    				
    				String[] lstColunas = {"MAX(_id) AS PEDVENDAITEM_ID"};
    				
    				// An aggregate with no GROUP BY always returns one row. On an empty table MAX
    				// gives NULL, which Android's cursor reads as 0 in getInt.
    				Cursor cContador = BD_CF.query("PEDVENDAITENS",lstColunas, null, null, null, null, null, null);
    				
    				if ( cContador.getCount() > 0 ) {
    					cContador.moveToNext();
    					
    					iRetorno = cContador.getInt(cContador.getColumnIndex("PEDVENDAITEM_ID"));
    				}
    				
    				//Fecha o cursor
    				cContador.close();

    			}
    			
			}

			
		} catch ( Exception e ) {
			
			addErro("Erro ao retornar o ultimo item do pedido.\n " + e.getMessage());
			
		}
		
		return iRetorno;
		
	}

	
	public boolean atualizaTotalPedido(int iPedVenda_id) {

		double dTotalVenda = 0;
		double dTotalDescontoValor = 0; 
		
		//Campos de impostos do item do pedido / usados no total do pedido
		double dValorST = 0;
		double dValorIPI = 0;
		double dTotalComImpostos = 0;

		String sSql = "";

		boolean bOk = true;

		try {

			// An order id of zero or less does nothing and just returns the current state.
			if ( iPedVenda_id > 0 ) {
				
				bOk = isProcessoOk();
				
				if ( bOk ) {
					
	    			abrirBanco();
	    			
	    			bOk = isProcessoOk();
	    			
	    			if ( bOk ) {

	    				// SUM already skips NULLs, so COALESCE on the tax columns only changes the
	    				// result when every value is NULL: it gives 0 instead of NULL.
	    				String[] lstCampos = {"SUM(PEDVENDAITENS.TOTAL) AS TOTAL", "SUM(PEDVENDAITENS.DESCONTOVALOR) AS DESCONTOVALOR",
	    						              "SUM(COALESCE(PEDVENDAITENS.VALORST,0)) AS VALORST","SUM(COALESCE(PEDVENDAITENS.VALORIPI,0)) AS VALORIPI",
	    						              "SUM(COALESCE(PEDVENDAITENS.TOTALCOMIMPOSTOS,0)) AS TOTALCOMIMPOSTOS"};
	    				
	    				// SUM with no GROUP BY always returns one row. For an order with no items
	    				// every sum is NULL, which getDouble reads as 0, so the header is reset to
	    				// zero.
	    				Cursor cCursor = BD_CF.query("PEDVENDAITENS", lstCampos, "(PEDVENDA_ID = " + iPedVenda_id + ")", null, null, null, null, null);
	    				
	    				if (cCursor.getCount() > 0) {
	    					cCursor.moveToNext();
	    					
	    					dTotalVenda = cCursor.getDouble(cCursor.getColumnIndex("TOTAL"));
	    					dTotalDescontoValor = cCursor.getDouble(cCursor.getColumnIndex("DESCONTOVALOR"));
	    					
	    					dValorST = cCursor.getDouble(cCursor.getColumnIndex("VALORST"));
	    					dValorIPI = cCursor.getDouble(cCursor.getColumnIndex("VALORIPI"));
	    					dTotalComImpostos = cCursor.getDouble(cCursor.getColumnIndex("TOTALCOMIMPOSTOS"));
	    					
	    				}
	    				
	    				cCursor.close();
	    				
	    				sSql = "UPDATE PEDVENDAS SET  TOTAL = " + dTotalVenda + ",  " +
	    					   "DESCONTOVALOR = " + dTotalDescontoValor +
	    					   ",  VALORST = " + dValorST +
	    					   ",  VALORIPI = " + dValorIPI +
	    					   ",  TOTALCOMIMPOSTOS = " + dTotalComImpostos +	
	    					   " WHERE ( _id = " + iPedVenda_id + " ) ";
	    				
	    				BD_CF.execSQL(sSql);

	    			}
					
				}
				
			}
			
		} catch (Exception e) {
			addErro("Erro ao totalizar o pedido.\n " + sSql + "\n" + e.getMessage());
		}
		
		return isProcessoOk();
		
	}

	
	public Cursor retornaCursorPedidoArquivo(int iPedido_id) {
		
		Cursor cursor = null;
		String lstTabelas = "";
		String lstCampos[] = {"PEDVENDAS._id AS PEDIDO_ID", "PEDVENDAS.CLIFOR_ID", "PEDVENDAS.FORMAPAG_ID",
							  "PEDVENDAS.DATA", "PEDVENDAS.DATAPREVISAO",
							  "PEDVENDAS.TIPO", "PEDVENDAS.OBSERVACAO", "PEDVENDAS.OBSERVACAOSIMPLES", "PEDVENDAS.IDINCLUSAO",
							  "PEDVENDAS.PRODSTABELAPRECO_ID", "PEDVENDAS.TABELAPRECOITEM",

							  "PEDVENDAITENS._id AS ITEM_ID", "PEDVENDAITENS.PROD_ID",
							  "PEDVENDAITENS.DESCSUPLEMENTAR","PEDVENDAITENS.QUANTIDADE", "PEDVENDAITENS.QUANTIDADEREF", "PEDVENDAITENS.QUANTIDADEREF2",
							  "PEDVENDAITENS.VALOR","PEDVENDAITENS.VALOR1", "PEDVENDAITENS.VALOR2", "PEDVENDAITENS.VALOR3",
							  "PEDVENDAITENS.VALOR4","PEDVENDAITENS.VALOR5", "PEDVENDAITENS.VALOR6",
							  "PEDVENDAITENS.DESCONTOPERC", "PEDVENDAITENS.DESCONTOVALOR", "PEDVENDAITENS.TIPOVENDAITEM", "PEDVENDAITENS.TABELACORITEM_ID",
							  "PEDVENDAITENS.OBSERVACAO AS OBSITEM"};

		String lstWhereAux = null;
		// Rows come grouped by order and then by item, so all lines of one order are contiguous.
		String lstOrdem = "PEDVENDAS._id, PEDVENDAITENS._id";
				
		try {
    		
    		if ( isProcessoOk() ) {
    			
    			abrirBanco();
    			
				if ( isProcessoOk() ) {

	    			if ( iPedido_id > 0 ) {
	    				// With an explicit id, that order is selected whatever its SITUACAO or
	    				// NEGOCIACAO.
	    				lstWhereAux = "(PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID) AND (PEDVENDAS._id = " + iPedido_id + ") ";
	    			}
	    			else {
	    				// Without an id, every order still marked 'NTRANSMITIDO' that is not a
	    				// negotiation is selected. A null NEGOCIACAO counts as 'NAO'.
	    				lstWhereAux = "(PEDVENDAS._id = PEDVENDAITENS.PEDVENDA_ID)";
	    				
	    				//Seleciona apenas os registros nao transmitidos
	    				lstWhereAux += " AND (PEDVENDAS.SITUACAO = 'NTRANSMITIDO') ";
	    				
	    				//Se não é negociação
	    				lstWhereAux += " AND (COALESCE(PEDVENDAS.NEGOCIACAO,'NAO') <> 'SIM') "; 
	    				
	    			}
	    			
	    			//Cliente selecionado
	    			lstWhereAux += " AND (PEDVENDAS.CLIFOR_ID > 0) ";
	    			
	    			// This is a comma join filtered in the WHERE clause, so an order with no items
	    			// yields no rows.
	    			lstTabelas = "PEDVENDAS, PEDVENDAITENS";
					cursor = BD_CF.query(lstTabelas,lstCampos, lstWhereAux, null, null, null,lstOrdem, null);
    			
				}
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar consulta de pedidos para envio de arquivo.\n " + e.getMessage());
		}
		
		// The method returns null on any failure. The caller owns the returned cursor and must
		// close it.
		return cursor;
		
	}
		
	
    public Cursor listarHistoricoCab(int iCliforSelecionado) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			// Only zero is rejected, so a negative id runs the query and simply matches
    			// nothing. The database is opened before this check.
    			if ( iCliforSelecionado != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
    						
    						SqlSelect = "SELECT H.PEDVENDA_ID AS _id, " +
    								"       H.DATA, H.TOTAL, " +
    								"       COALESCE(F.NOME,'') AS FORMAPAGAMENTO " + 
    								"FROM HISTORICO H " + 
    								"INNER JOIN CLIFORS C ON " + 
    								" (H.CLIFOR_ID = C._id) " +
    								" LEFT JOIN FORMAPAG F ON " + 
    								" (H.FORMAPAG_ID > 0) AND (H.FORMAPAG_ID = F._id) " +
    								"WHERE (H.CLIFOR_ID = " + iCliforSelecionado + ") " + //Cliente selecionado
    								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
    								" AND  (NOT(H.TOTAL IS NULL)) " +
    								" ORDER BY H.PEDVENDA_ID DESC ";
    						 
    				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Cliente nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar cabecalho dos historicos.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}
    
    
    //Retorna apenas um cabecalho do historico
    public Cursor listarHistoricoCabUnico(int iPedVenda_id) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			// Only zero is rejected. The database is opened even when the id is missing.
    			if ( iPedVenda_id != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
    						
    						SqlSelect = "SELECT H.PEDVENDA_ID AS _id, " +
    								"       H.DATA, H.TOTAL, " +
    								"       COALESCE(F.NOME,'') AS FORMAPAGAMENTO " + 
    								"FROM HISTORICO H " + 
    								"INNER JOIN CLIFORS C ON " + 
    								" (H.CLIFOR_ID = C._id) " +
    								" LEFT JOIN FORMAPAG F ON " + 
    								" (H.FORMAPAG_ID > 0) AND (H.FORMAPAG_ID = F._id) " +
    								"WHERE (H.PEDVENDA_ID = " + iPedVenda_id + ") " + //Pedido selecionado
    								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
    								" AND  (NOT(H.TOTAL IS NULL)) " +
    								" ORDER BY H.PEDVENDA_ID DESC ";
    						 
    				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Pedido nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar cabecalho unico dos historicos.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}

    
    public Cursor listarHistoricoItens(int iHistoricoSelecionado) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {

    			abrirBanco();
    			if ( isProcessoOk() ) {

					SqlSelect = "SELECT H._id, H.PROD_ID, " +
								"       H.QUANT, H.VLRUNIT, " +
								"       H.DESCSUPLEMENTAR, " +
								"       P.NOME, P.CODIGOFABRICANTE "+ 
								"FROM HISTORICO H " +
								"INNER JOIN CLIFORS C ON " + 
								" (H.CLIFOR_ID = C._id) " +
								"INNER JOIN PRODS P ON " + 
								" (H.PROD_ID = P._id) " +
								"WHERE (H.PEDVENDA_ID = " + iHistoricoSelecionado + ") " +
								" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') "	+
								"ORDER BY P.NOME ";
					
			    	cursor = BD_CF.rawQuery(SqlSelect, null);
    				
    			}
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar consulta os itens do historico.\n " + e.getMessage());
		}
		  
		return cursor;
		
	}
			
    
    //Retorna as vendas do produto informado, da mais recente para a mais antiga
    //Opcionalmente filtra pelo cliente
    //Para considerar qualquer cliente deve informar zero ou negativo
    public  Cursor listaHistoricoItensClientes(int iProd_id, int iClifor_id) {
    	
    	Cursor cursor=null;
    
		String SqlSelect = "";
    	
		try {
			
    		// A product id of zero or less returns null and records no error.
    		if ( iProd_id > 0 ) {
				
				if ( isProcessoOk() ) {
					
					abrirBanco();

					if (isProcessoOk() ) {
						
						SqlSelect = "SELECT SEL.*, H2.DATA AS DATACAB " +
         						    "FROM ( " +
						 		    "    SELECT H._id, H.PEDVENDA_ID, H.PROD_ID, " +
						 		    "          H.QUANT, H.VLRUNIT, " +
						 		    "          H.CLIFOR_ID, C.NOME " +
						 		    "    FROM HISTORICO H " +
						 		    "    INNER JOIN CLIFORS C " + 
						 		    "    ON " + 
						 		    "  (H.CLIFOR_ID = C._id) " +
						 		    "    WHERE (H.PROD_ID = " + iProd_id + ") " +
									" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') ";
						 		    
						// A client id of zero or less leaves the client filter off, so sales to
						// every active client are listed.
						if ( iClifor_id > 0 ) {	
	    					SqlSelect += 
	    						    "    AND  (H.CLIFOR_ID = " + iClifor_id + ") ";
	    				}
						
						SqlSelect += ") SEL " +
						 		    "LEFT JOIN HISTORICO H2 " + 
						 		    "ON " + 
						 		    " (SEL.PEDVENDA_ID = H2.PEDVENDA_ID) AND (NOT (H2.DATA IS NULL)) " +
	 		    				    " ORDER BY SEL.PEDVENDA_ID DESC ";
						
	    				
				    	cursor = BD_CF.rawQuery(SqlSelect, null);
						
					} 
					
				}
				
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao listaHistoricoItensCliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}


    //Lista os produtos comprados pelo cliente
    //Mostra a ultima compra
    public Cursor listaHistoricoPorProduto(int iClifor_id) {
    	
    	Cursor cursor=null;
    
		String SqlSelect = "";
    	
		try {
			
    		// A client id of zero or less returns null and records no error.
    		if ( iClifor_id > 0 ) {
				
				if ( isProcessoOk() ) {
					
					abrirBanco();

					if (isProcessoOk() ) {
						
						SqlSelect =
								 "SELECT SEL.*, H3.DATA AS DATACAB " +
								 " FROM ( " +
								 "      SELECT P._id, " +

								 "           P.CODIGOFABRICANTE, " +
								 
						 		 "           P.NOME, P.UNIDADE, " +
						 		 "           SEL2.PEDVENDA_ID, " +
						 		 "           H2.QUANT, H2.VLRUNIT " +

						 		 "    FROM ( " +
								 "         SELECT H.PROD_ID, MAX(H.PEDVENDA_ID) AS PEDVENDA_ID " +
								 "         FROM HISTORICO H " +
								 "         INNER JOIN CLIFORS C " + 
								 "         ON " + 
								 "   (H.CLIFOR_ID = C._id) " +
								 "         WHERE (H.CLIFOR_ID = " + iClifor_id + " ) " +
									" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') " +
								 "         GROUP BY 1 " +
								 "     ) SEL2 " +
						 		 "     INNER JOIN PRODS P " + 
						 		 "     ON " + 
						 		 "   (SEL2.PROD_ID = P._id) " +

						 		 "     INNER JOIN HISTORICO H2 " +
						 		 "     ON " +
						 		 "   (SEL2.PEDVENDA_ID = H2.PEDVENDA_ID) " +
								 "   AND (SEL2.PROD_ID = H2.PROD_ID) " + 
						 		 " ) SEL " +
						 		 "INNER JOIN HISTORICO H3 " + 
						 		 "ON " +
						 		 "  (SEL.PEDVENDA_ID = H3.PEDVENDA_ID) AND (NOT (H3.DATA IS NULL)) " +
	    					     " ORDER BY SEL.NOME ";
						
				    	cursor = BD_CF.rawQuery(SqlSelect, null);
						
					} 
					
				}
				
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao listaHistoricoItensCliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}

    public Cursor listarFinanceiro(int iCliforSelecionado) {
    	
    	Cursor cursor=null;
		String SqlSelect = "";
    	
		try {
			
    		if ( isProcessoOk() ) {
				
    			abrirBanco();
    			
    			// Only zero is rejected. Rows come in no set order because the query has no ORDER
    			// BY.
    			if ( iCliforSelecionado != 0 ) {
				
					
    	    			if ( isProcessoOk() ) {
	    						
    	    					SqlSelect = "SELECT F._id, F.NUMERO, " +
	   							"       F.DATAEMISSAO, F.DATAVENCIMENTO, " +
	   							"       F.DATAINCLUSAO,F.VALOR " +
	  							"FROM FINANCEIRO F " + 
	  							"INNER JOIN CLIFORS C ON " + 
   								" (F.CLIFOR_ID = C._id) " +
	  							"WHERE (F.CLIFOR_ID = " + iCliforSelecionado + ") " + //Cliente selecionado
	  							" AND  (COALESCE(C.SITUACAO,'OK') = 'OK') ";
	  						 
				    	cursor = BD_CF.rawQuery(SqlSelect, null); 
	    	    			
    	    			}
    	    			
    			}
    			else {
    				
    				addErro("Cliente nao foi informado.\nTente novamente.");
    				
    			}
	    			
    		}
    		
		} catch (Exception e) {
			addErro("Erro ao retornar financeiro do cliente.\n " + e.getMessage());
		}
		  
		return cursor;
    	
	}
	
}
