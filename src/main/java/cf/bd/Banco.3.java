package cf.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cf.bean.Cidade;
import cf.bean.CliFor;
import cf.bean.CliForGrupo;
import cf.bean.Configuracao;
import cf.bean.Financeiro;
import cf.bean.FormaPagamento;
import cf.bean.Historico;
import cf.bean.ProdCodBarrasAdic;
import cf.bean.ProdGrupo;
import cf.bean.ProdSubgrupo;
import cf.bean.ProdTabelaCor;
import cf.bean.ProdTabelaPreco;
import cf.bean.ProdTabelaPrecoCab;
import cf.bean.Produto;
import cf.bib.BibGeral;

/**
 * Inserts and queries against the SQLite database held in BD_CF. Each method runs only while
 * isProcessoOk() is true and checks it again after abrirBanco(). Exceptions are passed to addErro,
 * together with the SQL text where one exists.
 */
public class Banco {
	

	private Context 	context 	= null;
	/**
	 * Every method here reads and writes through this handle. context is used only to read
	 * preferences in listarProdutosConsulta.
	 */
	private SQLiteDatabase 	BD_CF 	= null;
	
	/**
	 * A null formaPag inserts nothing. The result is always isProcessoOk(), read after any error
	 * has been recorded.
	 */
	public boolean insereFormaPagamento(FormaPagamento formaPag) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (formaPag != null) {
						sql = "INSERT INTO FORMAPAG (_id, NOME, TABELA, SITUACAO, CARREGAPALMWEB) VALUES (" + formaPag.get_id() + ", ?, " + formaPag.getTabela() + ", ?, ? )";
						// String.valueOf turns a null field into the text "null", so it is stored
						// as that text rather than as SQL NULL.
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(formaPag.getNome()), String.valueOf(formaPag.getSituacao()), String.valueOf(formaPag.getCarregaPalmWeb())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir forma de pagamento.\n " + e.getMessage() + "\n" + sql);
		}
		// The boolean does not distinguish an inserted row from a skipped null argument.
		return isProcessoOk();
	}
	
	public boolean insereFormaPagClifor(int clifor_Id, int formaPag_Id) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					// Nothing is inserted unless both ids are positive. The method then still
					// returns the current process flag.
					if (clifor_Id > 0 && formaPag_Id > 0) {
						sql = "INSERT INTO FORMAPAGCLIFORS (CLIFOR_ID, FORMAPAG_ID) VALUES (" + clifor_Id + ", " + formaPag_Id + " )";
						this.BD_CF.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir forma de pagamento por cliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCidade(Cidade cidade) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cidade != null) {
						sql = "INSERT INTO CIDADES (_id, NOME, ESTADO, NOVA) VALUES (" + cidade.get_id() + ", ?, ?, ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(cidade.getNome()), String.valueOf(cidade.getEstado()), String.valueOf(cidade.getNova())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir cidade.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCliForGrupo(CliForGrupo cliForGrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliForGrupo != null) {
						sql = "INSERT INTO CLIFORGRUPOS (_id, NOME, MARGEMLUCRO) VALUES (" + cliForGrupo.get_id() + ", ?, " + cliForGrupo.getMargemLucro() + ") ";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(cliForGrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir grupo de cliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereCliFor(CliFor cliFor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliFor != null) {
						// A null group, payment form or city on cliFor throws here. The exception
						// is caught and reported through addErro, and nothing is inserted.
						sql = "INSERT INTO CLIFORS (_id, CLIFORGRUPO_ID, NOME, NOMEFANTASIA, RUA, NUMERORUA, BAIRRO, CEP, FISICAJURIDICA," +
							  "CNPJ, IE, FONE, CELULAR, CONTATOCOM, CONTATOFIN," +
							  "EMAIL, FORMAPAG, CIDADE_ID," +
							  "PRODSTABELAPRECO_ID, PRODSTABELAPRECO2_ID," +
							  "OBSERVACAO, SITUACAOTRIBUTARIA," +
							  "SITUACAO, TABELACLIENTE, EMAILFINANCEIRO, IDINCLUSAO) " +
							  "VALUES (" + 
							  cliFor.get_id() + ", " + cliFor.getCliForGrupo().get_id() + ", ?, ?, ?, ?, ?, ?, ?, " +
							  "?, ?, ?, ?, ?, ?, " +
							  "?, " + cliFor.getFormaPagamento().get_id() + ", " + cliFor.getCidade().get_id() + ", " +
							  cliFor.getTabelaAuxiliar() + ", " + cliFor.getTabelaAuxiliar2() + ", " +
							  "?, ?, " +
							  "?, " + cliFor.getTabelaCliente() + ", ?, " + cliFor.getIdInclusao() + " )";
						
						// The 18 arguments must follow the order of the ? placeholders in the
						// statement. A null field is bound as the text "null" by String.valueOf.
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(cliFor.getNome()), String.valueOf(cliFor.getNomeFantasia()), String.valueOf(cliFor.getRua()), String.valueOf(cliFor.getNumeroRua()),
							String.valueOf(cliFor.getBairro()), String.valueOf(cliFor.getCep()), String.valueOf(cliFor.getFisicaJuridica()),
							String.valueOf(cliFor.getCnpj()), String.valueOf(cliFor.getInscricao()), String.valueOf(cliFor.getFone()), String.valueOf(cliFor.getCelular()),
							String.valueOf(cliFor.getContatoComercial()), String.valueOf(cliFor.getContatoFinanceiro()),
							String.valueOf(cliFor.getEmail()),
							String.valueOf(cliFor.getObservacao()), String.valueOf(cliFor.getSituacaoTributaria()),
							String.valueOf(cliFor.getSituacao()), String.valueOf(cliFor.getEmailFinanceiro())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir Cliente / Fornecedor.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean alteraCliFor(CliFor cliFor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (cliFor != null) {
						// IDINCLUSAO is set only on insert and is not changed here. The row is
						// chosen by cliFor's _id.
						sql = "UPDATE CLIFORS SET " + 
							  " CLIFORGRUPO_ID = " + cliFor.getCliForGrupo().get_id() + ",  NOME = ?,  NOMEFANTASIA = ?,  RUA = ?, " +
							  " NUMERORUA = ?,  BAIRRO = ?,  CEP = ?,  FISICAJURIDICA = ?, " +
							  " CNPJ = ?,  IE = ?,  FONE = ?,  CELULAR = ?, " +
							  " CONTATOCOM = ?,  CONTATOFIN = ?, " +
							  " EMAIL = ?,  FORMAPAG = " + cliFor.getFormaPagamento().get_id() + ",  CIDADE_ID = " + cliFor.getCidade().get_id() + ", " +
							  " PRODSTABELAPRECO_ID = " + cliFor.getTabelaAuxiliar() + ",  PRODSTABELAPRECO2_ID = " + cliFor.getTabelaAuxiliar2() + ", " +
							  " OBSERVACAO = ?,  SITUACAOTRIBUTARIA = ?,  TABELACLIENTE = " + cliFor.getTabelaCliente() + ", " +
							  " SITUACAO = ?,  EMAILFINANCEIRO = ? " +
							  " WHERE ( _id = " + cliFor.get_id() + " ) ";
							  
						// The argument order must match the ? placeholders of the SET list above.
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(cliFor.getNome()), String.valueOf(cliFor.getNomeFantasia()), String.valueOf(cliFor.getRua()),
							String.valueOf(cliFor.getNumeroRua()), String.valueOf(cliFor.getBairro()), String.valueOf(cliFor.getCep()), String.valueOf(cliFor.getFisicaJuridica()),
							String.valueOf(cliFor.getCnpj()), String.valueOf(cliFor.getInscricao()), String.valueOf(cliFor.getFone()), String.valueOf(cliFor.getCelular()),
							String.valueOf(cliFor.getContatoComercial()), String.valueOf(cliFor.getContatoFinanceiro()),
							String.valueOf(cliFor.getEmail()),
							String.valueOf(cliFor.getObservacao()), String.valueOf(cliFor.getSituacaoTributaria()),
							String.valueOf(cliFor.getSituacao()), String.valueOf(cliFor.getEmailFinanceiro())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao alterarCliente.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdgrupo(ProdGrupo prodGrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodGrupo != null) {
						sql = "INSERT INTO PRODGRUPOS (_id, NOME) VALUES (" + prodGrupo.get_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodGrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir grupo de produtos.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdSubgrupo(ProdSubgrupo prodSubgrupo) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodSubgrupo != null) {
						sql = "INSERT INTO PRODSUBGRUPOS (_id, PRODGRUPO_ID, NOME) VALUES (" + prodSubgrupo.get_id() + ", " + prodSubgrupo.getProdGrupoId() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodSubgrupo.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir subgrupo de produtos.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
		
	}
	
	public boolean insereProduto(Produto produto) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (produto != null) {
						sql = "INSERT INTO PRODS (_id, NOME, PRODGRUPO_ID, PRODSUBGRUPO_ID, TABELACOR_ID,UNIDADE, CODIGOFABRICANTE,PESOLIQUIDO1, PESOLIQUIDO2, VLRCUSTO," +
							  "VLRV1, VLRV2, VLRV3, VLRV4, VLRV5, VLRV6, ESTOQUE, PERCENTUALMARKUP," +
							  "APLICACAO, REFERENCIA, MARCA, MODELO, COR," +
							  "CODIGOMDA, CODIGOFINAME, CODIGONCM, ESTOQUERESERVADO, ESTOQUEDISPONIVEL, LINKIMAGEM," +
							  "CODIGOBARRA, VALORMINIMO, CODIGOGTIN) " +
							  "VALUES (" + 
							  produto.get_id() + ", ?, " + produto.getProdGrupo().get_id() + ", " + produto.getProdSubgrupo().get_id() + ", " + produto.getTabelaCor() + ", " +
							  "?, ?, " + 
							  produto.getPesoLiquido1() + ", " + produto.getPesoLiquido2() + ", " + produto.getVlrCusto() + ", " +
							  produto.getVlrVenda1() + ", " + produto.getVlrVenda2() + ", " + produto.getVlrVenda3() + ", " + produto.getVlrVenda4() + ", " + produto.getVlrVenda5() + ", " + produto.getVlrVenda6() + ", " + produto.getEstoque() + ", " + produto.getPercentualMarkup() + ", " + 
							  "?, ?, ?, ?, ?, " +
							  "?, ?, " + produto.getCodigoNcm() + ", "  + produto.getEstoqueReservado() + ", " + produto.getEstoqueDisponivel() + ", ?, " +
							  "?, " + produto.getValorMinimo() + ", ? )";
						
						// The 13 arguments follow the ? placeholders in column order: NOME,
						// UNIDADE, CODIGOFABRICANTE, the five text fields, CODIGOMDA,
						// CODIGOFINAME, LINKIMAGEM, CODIGOBARRA and CODIGOGTIN.
						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(produto.getNome()),
							String.valueOf(produto.getUnidade()), String.valueOf(produto.getCodigoFabricante()),
							String.valueOf(produto.getAplicacao()), String.valueOf(produto.getReferencia()), String.valueOf(produto.getMarca()), String.valueOf(produto.getModelo()), String.valueOf(produto.getCor()),
							String.valueOf(produto.getCodigoMda()), String.valueOf(produto.getCodigoFiname()), String.valueOf(produto.getLinkImagem()),
							String.valueOf(produto.getCodigoBarra()), String.valueOf(produto.getCodigoGtin())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir produto.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();		
	}
	
	public boolean insereHistorico(Historico historico) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (historico != null) {
						Object[] args;
						// When the total is exactly -15385, DATA and TOTAL are left out of the
						// insert and only DESCSUPLEMENTAR is bound; any other total binds the
						// formatted date and the total as text.
						if (historico.getTotal() == -15385D) {						
							sql = "INSERT INTO HISTORICO (_id, CLIFOR_ID, PROD_ID, QUANT, VLRUNIT, PEDVENDA_ID, FORMAPAG_ID, DESCSUPLEMENTAR) " +
								  "VALUES (" + 
								  historico.get_id() + ", " + historico.getCliFor().get_id() + ", " + historico.getProduto().get_id() + ", " + historico.getQuantidade() + ", " + historico.getValor() + ", " +
								  historico.getPedvenda_Id() + ", " + historico.getFormaPag_Id() + ", ? )";
							args = new Object[] {String.valueOf(historico.getDescSuplementar())};
						} else {
							sql = "INSERT INTO HISTORICO (_id, CLIFOR_ID, DATA, PROD_ID, QUANT, VLRUNIT, TOTAL, PEDVENDA_ID, FORMAPAG_ID, DESCSUPLEMENTAR) " +
								  "VALUES (" + 
								  historico.get_id() + ", " + historico.getCliFor().get_id() + ", ?, " + historico.getProduto().get_id() + ", " + historico.getQuantidade() + ", " + historico.getValor() + ", ?, " +
								  historico.getPedvenda_Id() + ", " + historico.getFormaPag_Id() + ", ? )";
							args = new Object[] {String.valueOf(BibGeral.dataParaString(historico.getData())), String.valueOf(historico.getTotal()), String.valueOf(historico.getDescSuplementar())};
						}
						
						this.BD_CF.execSQL(sql, args);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir historico.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereFinanceiro(Financeiro financeiro) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (financeiro != null) {
						// Unlike the other inserts, no _id is supplied here; the table decides it.
						// The dates are bound as text produced by BibGeral.dataParaString.
						sql = "INSERT INTO FINANCEIRO (CLIFOR_ID, NUMERO, DATAEMISSAO,   DATAVENCIMENTO, DATAINCLUSAO, VALOR) " +
							  "VALUES (" + 
							  financeiro.getCliFor_id() + ", ?, ?, " + 
							  "?, ?, " + 
							  financeiro.getValor() + " )";

						this.BD_CF.execSQL(sql, new Object[] {
							String.valueOf(financeiro.getNumero()), String.valueOf(BibGeral.dataParaString(financeiro.getDataEmissao())),
							String.valueOf(BibGeral.dataParaString(financeiro.getDataVencimento())), String.valueOf(BibGeral.dataParaString(financeiro.getDataInclusao()))});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir financeiro.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdTabelaPrecoCab(ProdTabelaPrecoCab tabelaPreco) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaPreco != null) {
						sql = "INSERT INTO PRODSTABELAPRECO (_id, DESCRICAO) VALUES (" + tabelaPreco.get_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(tabelaPreco.getDescricao())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de preco cabecalho.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}

	public boolean insereProdTabelaPreco(ProdTabelaPreco tabelaPreco) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaPreco != null) {
						sql = "INSERT INTO PRODSTABELAPRECOITEM (_id, PRODSTABELAPRECO_ID, PROD_ID, " + 
							  " VLRV1, VLRV2, VLRV3, VLRV4, VLRV5, VLRV6, ST1, ST2, ST3, ST4, ST5, ST6, IPI1, IPI2, IPI3, IPI4, IPI5, IPI6) " +
							  "VALUES (" + 
							  tabelaPreco.get_id() + ", " + tabelaPreco.getTabelaPreco_id() + ", " + tabelaPreco.getProd_id() + ", " +
							  tabelaPreco.getVlrVenda1() + ", " + tabelaPreco.getVlrVenda2() + ", " + tabelaPreco.getVlrVenda3() + ", "  + tabelaPreco.getVlrVenda4() + ", "  + tabelaPreco.getVlrVenda5() + ", "  + tabelaPreco.getVlrVenda6() + ", " +
							  tabelaPreco.getPercST1() + ", " + tabelaPreco.getPercST2() + ", " + tabelaPreco.getPercST3() + ", "  + tabelaPreco.getPercST4() + ", "  + tabelaPreco.getPercST5() + ", "  + tabelaPreco.getPercST6() + ", " +
							  tabelaPreco.getPercIPI1() + ", " + tabelaPreco.getPercIPI2() + ", " + tabelaPreco.getPercIPI3() + ", "  + tabelaPreco.getPercIPI4() + ", "  + tabelaPreco.getPercIPI5() + ", "  + tabelaPreco.getPercIPI6() + " )";
						
						// All values are written into the statement text, so execSQL is called
						// without bind arguments.
						this.BD_CF.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de preco.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdTabelaCor(ProdTabelaCor tabelaCor) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (tabelaCor != null) {
						sql = "INSERT INTO PRODSTABELACOR (_id, TABELACOR_ID, NOME) VALUES (" + tabelaCor.get_id() + ", " + tabelaCor.getTabelaCor_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(tabelaCor.getNome())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir tabela de cor.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	public boolean insereProdCodBarrasAdic(ProdCodBarrasAdic prodCodBarrasAdic) {
		String sql = "";
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					if (prodCodBarrasAdic != null) {
						sql = "INSERT INTO PRODSCODIGOBARRAADIC (_id, PROD_ID, CODIGOBARRA) VALUES (" + prodCodBarrasAdic.get_id() + ", " + prodCodBarrasAdic.getProd_id() + ", ? )";
						this.BD_CF.execSQL(sql, new Object[] {String.valueOf(prodCodBarrasAdic.getCodigoBarra())});
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao inserir codigo barras adicional.\n " + e.getMessage() + "\n" + sql);
		}
		return isProcessoOk();
	}
	
	/**
	 * Returns null if the process flag is not ok or if building or running the query throws, for
	 * example when valorPesquisado is null. Callers must check for null and close the cursor.
	 */
	public Cursor listarProdutosConsulta(int pesquisarPor, int prodGrupo_id, int prodSubgrupo_id, boolean comEstoque, String valorPesquisado) {
		Cursor cursor = null;
		try {
			if (isProcessoOk()) {
				this.abrirBanco();
				if (isProcessoOk()) {
					Configuracao configuracao = retornaConfiguracao();
					String chave = "CODIGOFABRICANTE";
					// The same setting picks both the column searched for mode 0 and the sort
					// order used further down, so the two stay consistent.
					if (!configuracao.priorizarCodigoFabricante()) {
						chave = "_id";
					}
					
					String sql = "";
					String codBarra = "";
					String codBarraAdic = "";
					// Starting from (0 = 0) lets every later filter begin with AND, whatever
					// combination is present.
					String where = "               WHERE (0 = 0) \n";
					if (comEstoque) {
						where = where + "                AND (P.ESTOQUE > 0) \n";						
					}
					
					// An empty search text skips the text filter entirely, so only the stock,
					// group and subgroup filters apply.
					if (valorPesquisado.length() > 0) {
						String tipoPesquisa = BibGeral.prefsLer(context, "PRODUTOCONSULTA_TIPOPESQUISA", "PESQUISA_CONTEM");
						String valor = "";
						// A barcode search keeps only the digits and matches them exactly, with no
						// wildcards. For example, "789-123" becomes '789123'.
						if (pesquisarPor == 2) {
							valor = BibGeral.textoSomenteNumeros(valorPesquisado);
							valor = "'" + valor + "'";
						} else {
							// aspas simples duplicadas para nao quebrar o literal SQL
							String valorEscapado = valorPesquisado.replace("'", "''");
							// Any stored value other than PESQUISA_INICIA_COM, including the
							// default PESQUISA_CONTEM, gives a contains match. For example,
							// O'Brien becomes '%O''Brien%', and '%O''Brien' with no leading % when
							// searching by prefix.
							if (tipoPesquisa.equalsIgnoreCase("PESQUISA_INICIA_COM")) {
								valor = "'" + valorEscapado + "%'";
							} else {
								valor = "'%" + valorEscapado + "%'";
							}
						}

						// A pesquisarPor value other than 0, 1 or 2 adds no text filter, so only
						// the stock, group and subgroup filters apply.
						if (pesquisarPor == 1) {
							where = where + "                AND (P.NOME || ' ' || P.MARCA LIKE " + valor + ") \n";
						} else if (pesquisarPor == 2) {
							codBarra = "                AND (P.CODIGOBARRA = " + valor + ") \n";						
							codBarraAdic = "                AND (B.CODIGOBARRA = " + valor + ") \n";						
						} else if (pesquisarPor == 0) {
							where = where + "                AND (" + "P." + chave + " LIKE " + valor + ") \n";
						}
					}
						
					// A zero or negative id means "no filter" for both group and subgroup.
					if (prodGrupo_id > 0) {
						where = where + "                AND (P.PRODGRUPO_ID = " + prodGrupo_id + ") \n";
					}

					if (prodSubgrupo_id > 0) {
						where = where + "                AND (P.PRODSUBGRUPO_ID = " + prodSubgrupo_id + ") \n";
					}
					
					// The outer SELECT DISTINCT collapses rows when one product matches in both
					// halves of the union. For a barcode search with empty text, codBarra stays
					// empty and both halves return unfiltered rows.
					sql = "SELECT DISTINCT SEL.* \n       FROM ( \n               SELECT P._id, P.NOME || ' ' || P.MARCA AS nome, \n                      P.ESTOQUE AS estoque, \n                      P.CODIGOFABRICANTE AS codigo \n               FROM PRODS P \n" + where + "\n";

					// A barcode search queries both the product's own CODIGOBARRA and
					// PRODSCODIGOBARRAADIC, joined with UNION ALL. The same where text is repeated
					// in both halves so that stock, group and subgroup filters apply to each.
					if (pesquisarPor == 2) {
						sql = sql + codBarra + 
									 " \n               UNION ALL \n \n               SELECT P._id, P.NOME || ' ' || P.MARCA AS nome, \n                      P.ESTOQUE AS estoque, \n                      P.CODIGOFABRICANTE AS codigo \n               FROM PRODSCODIGOBARRAADIC B \n               INNER JOIN PRODS P \n               ON  (B.PROD_ID = P._id) \n" + where + "\n" + codBarraAdic;
					}

					sql = sql + "       ) SEL \n";
					
					// Name and barcode searches sort by name. Mode 0 sorts by the key column
					// chosen above.
					if (pesquisarPor > 0) {
						sql = sql + " ORDER BY SEL.NOME ";
					} else {
						if (configuracao.priorizarCodigoFabricante()) {
							sql = sql + " ORDER BY SEL.CODIGO ";
						} else {
							sql = sql + " ORDER BY SEL._id ";
						}
					}
					cursor = this.BD_CF.rawQuery(sql, null);

				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao listarProdutosConsulta.\n " + e.getMessage());
		}
		return cursor;
	}

	public Cursor listarTabelaCoresConsulta(int tabelaCor_id) {
		Cursor cursor = null;
		try {
			// A zero or negative id returns null without opening the database.
			if (tabelaCor_id > 0) {
				if (isProcessoOk()) {
					this.abrirBanco();
					if (isProcessoOk()) {
						String colunas [] = new String [] {"PRODSTABELACOR._id", "PRODSTABELACOR.NOME"  };
						String clausula = "(PRODSTABELACOR.TABELACOR_ID = " + tabelaCor_id + ") ";
						cursor = this.BD_CF.query("PRODSTABELACOR", colunas, clausula, null, null, null, "PRODSTABELACOR.NOME", null);				
					}
				}
			}
		} catch (Exception e) {
			this.addErro("Erro ao listarTabelaCoresConsulta.\n " + e.getMessage());
		}
		return cursor;
	}
	
}
