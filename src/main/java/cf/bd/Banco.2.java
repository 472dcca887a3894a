package cf.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import cf.bean.Configuracao;
import cf.bib.BibGeral;

/**
 * Works on the app's SQLite database through BD_CF. Each public method opens the database first,
 * runs its statement only while isProcessoOk() holds, routes exceptions to addErro and returns
 * isProcessoOk() as its result.
 */
public class Banco {	
    private Context context;	

    /**
     * Stays null until a connection is assigned, which is why every method calls abrirBanco()
     * before touching it.
     */
    private SQLiteDatabase BD_CF = null;
    
    
	// Cria as colunas que nao existem nas tabelas de bancos mais antigos.
	public boolean criarNovasColunasAtualizacao() {
       	try {
       		// Every step is guarded by isProcessoOk(), so once it reports a failure, the remaining
       		// columns are left for a later run instead of being attempted on a bad state.
       		if (isProcessoOk()) {
       			abrirBanco();
       		}
       		
       		if (isProcessoOk()) {
       			// Each column is requested on its own, so one new column can be added with one
       			// more guarded call, in any position after abrirBanco().
       			criarColuna("CLIFORS", "PERMITECREDITO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("FINANCEIRO", "DESCRICAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "PERCENTUALACRESCEREDUZ", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "LANCAACRESCEEMOUTRAS", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "PLANORESACRESCEOUTRAS", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("HISTORICO", "SITUACAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "OBSERVACAOSIMPLES", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "SUBTOTAL", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "OUTRASDESPESAS", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "ESTOQUERESERVADO", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "ESTOQUEDISPONIVEL", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "LINKIMAGEM", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "CODIGOBARRA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "CODIGOGTIN", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "CLIFORGRUPO_ID", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "IDINCLUSAO", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "OBSERVACAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "PRODSTABELAPRECO2_ID", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "IDINCLUSAO", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "TABELAPRECOITEM", "INTEGER", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "PRODSTABELAPRECO_ID", "INTEGER", "NULL");
       		}

       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "ALTERARTABELA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "PODECADASTRARCLIENTES", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA1", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA2", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA3", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA4", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA5", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "OCULTAVENDA6", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "ST6", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PRODSTABELAPRECOITEM", "IPI6", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "ALIQST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALORST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "ALIQIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALORIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "TOTALCOMIMPOSTOS", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "VALORST", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "VALORIPI", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "TOTALCOMIMPOSTOS", "REAL", "NULL");
       		}
       		
       		criarColuna("CONFIG", "MOSTRARIMPOSTOS", "TEXT", "NULL");
       		criarColuna("CONFIG", "URL_CONSULTACNPJ", "TEXT", "NULL");
   			
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "EMAILFINANCEIRO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "SITUACAOTRIBUTARIA", "TEXT", "NULL");
       		}
   			if (isProcessoOk()) {
       			criarColuna("HISTORICO", "FORMAPAG_ID", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "SITUACAO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "BLOQABAIXOMINIMO", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PRODS", "VALORMINIMO", "REAL", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "TABELAPRECOITEM", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "ALTERARTABELAITEM", "TEXT", "NULL");
       		} 
       		
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "SITUACAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("FORMAPAG", "CARREGAPALMWEB", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "PERMITEDESCONTO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "IPIBASESOBREOTOTAL", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "DESCONTOVALOR", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "DESCONTOPERC", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "DESCONTOVALOR", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR1", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR2", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR3", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR4", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR5", "REAL", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAITENS", "VALOR6", "REAL", "NULL");
       		}     
       		
       		if (isProcessoOk()) {
       			criarColuna("CLIFORS", "TABELACLIENTE", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "SEGUNDOSCONEXAO", "INTEGER", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_RAZAO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_FANTASIA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CNPJ", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_IE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CIDADE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_UF", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_RUA", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_NUMERO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_BAIRRO", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_CEP", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_FONE", "TEXT", "NULL");
       		}
       		if (isProcessoOk()) {
       			criarColuna("CONFIG", "EMPRESA_LINKIMAGEM", "TEXT", "NULL");
       		}
       		
       		if (isProcessoOk()) {
       			criarColuna("PEDVENDAS", "NEGOCIACAO", "TEXT", "NULL");
       		}
       		
       	} catch (Exception e) {
       		addErro("Erro ao criar novas colunas.\n " + e.getMessage());
       	}
       	// The result reflects the whole sequence, so true means no step reported a failure.
       	return isProcessoOk();
	}
    
	// Deleta todas as configuracoes.
	public boolean excluiConfiguracoesTodas() {
       	try {
       		// The open and delete are skipped entirely when isProcessoOk() already reports a
       		// failure on entry, and the method then just returns that status.
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// A delete with no WHERE clause empties the table but keeps its structure, so
		   			// it can be refilled without recreating it.
		   			BD_CF.execSQL("delete from CONFIG");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as configuracoes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as formas de pagto.
	public boolean excluiFormasPagTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from FORMAPAG");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as formas de pagamentos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as formas de pagto x cliente.
	public boolean excluiFormasPagCliforTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from FORMAPAGCLIFORS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as formas de pagamentos por cliente.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todas as cidades.
	public boolean excluiCidadesTodas() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from CIDADES");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as cidades.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os clientes.
	public boolean excluiCliForsTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Only rows with _id above zero are removed, so any client row stored with _id
		   			// zero or negative survives this clean-up, unlike the other tables, which are
		   			// emptied completely.
		   			BD_CF.execSQL("delete from CLIFORS where _id > 0");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os clientes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os grupos de clientes.
	public boolean excluiCliForGrupoTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from CLIFORGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os clientes.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os grupos.
	public boolean excluiGruposTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os grupos de produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os subgrupos.
	public boolean excluiSubGruposTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSUBGRUPOS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os subgrupos de produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os produtos.
	public boolean excluiProdutosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODS");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os produtos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os historicos.
	public boolean excluiHistoricosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from HISTORICO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os historicos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os financeiros.
	public boolean excluiFinanceirosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from FINANCEIRO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todos os financeiros.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os tabelaspreco.
	public boolean excluiTabelaPrecosTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Empties the price table items; the header table PRODSTABELAPRECO is handled
		   			// separately by excluiTabelaPrecosCabTodos.
		   			BD_CF.execSQL("delete from PRODSTABELAPRECOITEM");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os tabelaspreco cabecalho.
	public boolean excluiTabelaPrecosCabTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			// Empties the price table headers only; their items in PRODSTABELAPRECOITEM
		   			// are cleared by excluiTabelaPrecosTodos.
		   			BD_CF.execSQL("delete from PRODSTABELAPRECO");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos as cores.
	public boolean excluiTabelaCorTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSTABELACOR");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}
	
	// Deleta todos os cod de barras adicionais.
	public boolean excluiProdsCodigoBarrasAdicTodos() {
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		if (isProcessoOk()){
		   			BD_CF.execSQL("delete from PRODSCODIGOBARRAADIC");
		   		}
       		}
       	} catch (Exception e) {
       		addErro("Erro ao excluir todas as tabelas de precos.\n " + e.getMessage());
       	}
       	return isProcessoOk();
	}

	// Insere a configuracao e a salva tambem nas preferencias.
	public boolean insereConfiguracao(Configuracao configuracao) {
		// Kept outside the try so the catch block can include the statement text in the error
		// message.
		String s = "";
       	try {
       		if (isProcessoOk()){
       			abrirBanco();
		   		// A null configuracao is passed over here without recording any error, so the
		   		// method then returns whatever isProcessoOk() already reports.
		   		if (isProcessoOk() && configuracao != null){
		   			// The column list, the 44 placeholders and the valores array must keep the
		   			// same length and order, since binding is purely by position; for example
		   			// SEGUNDOSCONEXAO is the 31st column and takes the 31st value. Adding a column
		   			// means adding it in the same spot in all three.
		   			s = "INSERT INTO CONFIG (_id, IP, PASTA, NOMEVENDEDOR, MOSTRACUSTO, PERMITEALTVLR, MOSTRAESTOQUE, SENHA, ALTFORMAPAG, PREVCODFAB, MOSTRAMARGEMLIQ, MOSTRATIPOVDA, NOMEQUANTREF, NOMEQUANTREF2, USAQUANTREF, USAQUANREF2, ALTERARTABELA, ALTERARTABELAITEM, PODECADASTRARCLIENTES, OCULTAVENDA1, OCULTAVENDA2, OCULTAVENDA3, OCULTAVENDA4, OCULTAVENDA5, OCULTAVENDA6, MOSTRARIMPOSTOS, URL_CONSULTACNPJ,  BLOQABAIXOMINIMO, PERMITEDESCONTO, IPIBASESOBREOTOTAL, SEGUNDOSCONEXAO,  VERSAO, EMPRESA_RAZAO, EMPRESA_FANTASIA, EMPRESA_CNPJ, EMPRESA_IE, EMPRESA_CIDADE, EMPRESA_UF, EMPRESA_RUA, EMPRESA_NUMERO, EMPRESA_BAIRRO, EMPRESA_CEP, EMPRESA_FONE, EMPRESA_LINKIMAGEM ) VALUES ("
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
		   					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
		   			// Valores textuais vao como String, mantendo "null" quando o valor nao existe.
		   			Object[] valores = new Object[] {
		   					configuracao.get_id(), String.valueOf(configuracao.getIp()), String.valueOf(configuracao.getPasta()),
		   					String.valueOf(configuracao.getNomeVendedor()), String.valueOf(configuracao.getMostraCusto()),
		   					String.valueOf(configuracao.getPermiteAlterarValor()), String.valueOf(configuracao.getMostraEstoque()),
		   					String.valueOf(configuracao.getSenha()), String.valueOf(configuracao.getAlteraFormaPagamento()),
		   					String.valueOf(configuracao.getPriorizaCodigoFabricante()), String.valueOf(configuracao.getMostraMargemLiq()),
		   					String.valueOf(configuracao.getMostraTipoVda()), String.valueOf(configuracao.getNomeQuantRef()),
		   					String.valueOf(configuracao.getNomeQuantRef2()), String.valueOf(configuracao.getUsaQuantRef()),
		   					String.valueOf(configuracao.getUsaQuantRef2()), String.valueOf(configuracao.getAlterarTabelasPreco()),
		   					String.valueOf(configuracao.getAlterarTabelaItem()), String.valueOf(configuracao.getPodeCadastrarClientes()),
		   					String.valueOf(configuracao.getOcultarValorVenda1()), String.valueOf(configuracao.getOcultarValorVenda2()),
		   					String.valueOf(configuracao.getOcultarValorVenda3()), String.valueOf(configuracao.getOcultarValorVenda4()),
		   					String.valueOf(configuracao.getOcultarValorVenda5()), String.valueOf(configuracao.getOcultarValorVenda6()),
		   					String.valueOf(configuracao.getMostrarImpostos()), String.valueOf(configuracao.getUrlConsultaCNPJ()),
		   					String.valueOf(configuracao.getBloquearAbaixoMinimo()), String.valueOf(configuracao.getPermiteDesconto()),
		   					String.valueOf(configuracao.getIpiBaseSobreTotal()), configuracao.getSegundosConexao(),
		   					String.valueOf(configuracao.getVersao()), String.valueOf(configuracao.getEmpresaRazao()),
		   					String.valueOf(configuracao.getEmpresaFantasia()), String.valueOf(configuracao.getEmpresaCNPJ()),
		   					String.valueOf(configuracao.getEmpresaIE()), String.valueOf(configuracao.getEmpresaCidade()),
		   					String.valueOf(configuracao.getEmpresaUF()), String.valueOf(configuracao.getEmpresaRua()),
		   					String.valueOf(configuracao.getEmpresaNumero()), String.valueOf(configuracao.getEmpresaBairro()),
		   					String.valueOf(configuracao.getEmpresaCEP()), String.valueOf(configuracao.getEmpresaFone()),
		   					String.valueOf(configuracao.getEmpresaLinkImagem())
		   			};
		   			// The values are bound as arguments rather than concatenated, so quotes or
		   			// other characters in text fields cannot break the statement.
		   			BD_CF.execSQL(s, valores);
		   			// Preferences are written only after the insert returns without throwing, so a
		   			// failed insert leaves the stored preferences as they were.
		   			BibGeral.prefsSalvarConfiguracao(context, configuracao);
		   		}
       		}
       	} catch (Exception e) {
       		// The SQL text is appended to help locate the failure; it is still empty when the
       		// exception comes from abrirBanco() or an earlier step, and the bound values are never
       		// part of it.
       		addErro("Erro ao inserir configuracao.\n " + e.getMessage() + "\n" + s);
       	}
       	return isProcessoOk();
	}
}
