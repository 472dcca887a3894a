/*
 * Holds settings and the company's identity data, mostly as text flags that hold "SIM" or some
 * other text. Each flag has a plain getter and setter, and most also have a boolean helper that
 * answers true only when the text equals "SIM" ignoring case. Flags declared without an
 * initializer start null, and several helpers read them without a null check, so those must be set
 * before their helper is called. A few getters derive their result instead of returning the field
 * as stored: the CNPJ lookup URL gains a trailing slash, the connection timeout never holds a
 * non-positive number, and the logo link is turned into an existing local file path or "".
 */
package cf.bean;

import cf.bib.BibGeral;

import java.io.File;

public class Configuracao {

	private int _id;
	/**
	 * From ip through nomeQuantRef2 the fields have no initializer and start null; mostrarCusto,
	 * mostrarEstoque, alterarValor, alterarFormaPagamento, priorizarCodigoFabricante,
	 * mostraMargemLiq, mostraTipoVda, usaQuantRef and usaQuantRef2 call toUpperCase on them
	 * directly and throw NullPointerException until the matching setter has stored a string.
	 */
	private String ip;
	private String pasta;
	private String versao;
	private String nomeVendedor;
	private String mostraCusto;
	private String mostraEstoque;
	private String senha;
	private String permiteAlterarValor;
	private String alteraFormaPagamento;
	private String priorizaCodigoFabricante;
	private String mostraMargemLiq;
	private String mostraTipoVda;
	private String usaQuantRef;
	private String usaQuantRef2;
	private String nomeQuantRef;
	private String nomeQuantRef2;

	/**
	 * These flags start as "NAO", so their helpers answer false on a new instance; a setter can
	 * still store null, which podeAlterarTabelaPreco, bloquearVendaAbaixoMinimo,
	 * alterarTabelaItem, permiteDesconto and ipiBaseSobreTotal turn into false, while
	 * podeCadastrarClientes and mostraImpostos would throw.
	 */
	private String alterarTabelasPreco = "NAO";
	private String podeCadastrarClientes = "NAO";
	private String ocultarValorVenda1 = "NAO";
	private String ocultarValorVenda2 = "NAO";
	private String ocultarValorVenda3 = "NAO";
	private String ocultarValorVenda4 = "NAO";
	private String ocultarValorVenda5 = "NAO";
	private String ocultarValorVenda6 = "NAO";
	private String mostrarImpostos = "NAO";
	/**
	 * Left at this empty default, getUrlConsultaCNPJ computes substring(0 - 1), which throws and
	 * is caught, so the getter returns "".
	 */
	private String urlConsultaCNPJ = "";
	private String bloquearAbaixoMinimo = "NAO";
	private String alterarTabelaItem = "NAO";
	private String permiteDesconto = "NAO";
	private String ipiBaseSobreTotal = "NAO";
	/**
	 * Timeout in seconds; apart from this initializer only setSegundosConexao writes it, and that
	 * setter keeps it positive.
	 */
	private int segundosConexao = 10;
	/**
	 * Company identity fields start as "", so their getters return empty text rather than null
	 * until set; getEmpresaLogoPath trims empresaLinkImagem and treats empty text as no logo.
	 */
	private String empresaRazao = "";
	private String empresaFantasia = "";
	private String empresaCNPJ = "";
	private String empresaIE = "";
	private String empresaCidade = "";
	private String empresaUF = "";
	private String empresaRua = "";
	private String empresaNumero = "";
	private String empresaBairro = "";
	private String empresaCEP = "";
	private String empresaFone = "";
	private String empresaLinkImagem = "";

	public int get_id() {
		return this._id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getIp() {
		return this.ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPasta() {
		return this.pasta;
	}

	public void setPasta(String pasta) {
		this.pasta = pasta;
	}

	public String getNomeVendedor() {
		return this.nomeVendedor;
	}

	public void setNomeVendedor(String nomeVendedor) {
		this.nomeVendedor = nomeVendedor;
	}

	public String getMostraCusto() {
		return this.mostraCusto;
	}

	public void setMostraCusto(String mostraCusto) {
		this.mostraCusto = mostraCusto;
	}

	public String getMostraEstoque() {
		return this.mostraEstoque;
	}

	public void setMostraEstoque(String mostraEstoque) {
		this.mostraEstoque = mostraEstoque;
	}

	public String getPermiteAlterarValor() {
		return this.permiteAlterarValor;
	}

	public void setPermiteAlterarValor(String permiteAlterarValor) {
		this.permiteAlterarValor = permiteAlterarValor;
	}

	public String getAlteraFormaPagamento() {
		return this.alteraFormaPagamento;
	}

	public void setAlteraFormaPagamento(String alteraFormaPagamento) {
		this.alteraFormaPagamento = alteraFormaPagamento;
	}

	public String getPriorizaCodigoFabricante() {
		return this.priorizaCodigoFabricante;
	}

	public void setPriorizaCodigoFabricante(String priorizaCodigoFabricante) {
		this.priorizaCodigoFabricante = priorizaCodigoFabricante;
	}

	public String getSenha() {
		return this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getVersao() {
		return this.versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getMostraMargemLiq() {
		return this.mostraMargemLiq;
	}

	public void setMostraMargemLiq(String mostraMargemLiq) {
		this.mostraMargemLiq = mostraMargemLiq;
	}

	/**
	 * Example: "sim", "Sim" and "SIM" give true; "S", "NAO" or "" give false. Each helper below
	 * repeats this test and differs only in the field it reads and in whether it checks for null
	 * first.
	 */
	public boolean mostrarCusto() {
		return (getMostraCusto().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean mostrarEstoque() {
		return (getMostraEstoque().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean alterarValor() {
		return (getPermiteAlterarValor().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean alterarFormaPagamento() {
		return (getAlteraFormaPagamento().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean priorizarCodigoFabricante() {
		return (getPriorizaCodigoFabricante().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean mostraMargemLiq() {
		return (getMostraMargemLiq().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean mostraTipoVda() {
		return (getMostraTipoVda().toUpperCase().equalsIgnoreCase("SIM"));
	}

	/**
	 * Unlike mostrarCusto and the helpers before it, this one returns false for a null field
	 * instead of throwing.
	 */
	public boolean podeAlterarTabelaPreco() {
		if (getAlterarTabelasPreco() == null)
			return false;
		return (getAlterarTabelasPreco().toUpperCase().equalsIgnoreCase("SIM"));
	}

	/**
	 * No null check here: the "NAO" initializer keeps this false on a new instance, but storing
	 * null through the setter makes it throw NullPointerException.
	 */
	public boolean podeCadastrarClientes() {
		return (getPodeCadastrarClientes().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean mostraImpostos() {
		return (getMostrarImpostos().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean usaQuantRef() {
		return (getUsaQuantRef().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean usaQuantRef2() {
		return (getUsaQuantRef2().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public String getNomeQuantRef2() {
		return nomeQuantRef2;
	}

	public void setNomeQuantRef2(String nomeQuantRef2) {
		this.nomeQuantRef2 = nomeQuantRef2;
	}

	public String getNomeQuantRef() {
		return nomeQuantRef;
	}

	public void setNomeQuantRef(String nomeQuantRef) {
		this.nomeQuantRef = nomeQuantRef;
	}

	public String getUsaQuantRef2() {
		return usaQuantRef2;
	}

	public void setUsaQuantRef2(String usaQuantRef2) {
		this.usaQuantRef2 = usaQuantRef2;
	}

	public String getUsaQuantRef() {
		return usaQuantRef;
	}

	public void setUsaQuantRef(String usaQuantRef) {
		this.usaQuantRef = usaQuantRef;
	}

	public String getMostraTipoVda() {
		return mostraTipoVda;
	}

	public void setMostraTipoVda(String mostraTipoVda) {
		this.mostraTipoVda = mostraTipoVda;
	}

	public String getAlterarTabelasPreco() {
		return alterarTabelasPreco;
	}

	public void setAlterarTabelasPreco(String alterarTabelasPreco) {
		this.alterarTabelasPreco = alterarTabelasPreco;
	}

	public String getPodeCadastrarClientes() {
		return podeCadastrarClientes;
	}

	public void setPodeCadastrarClientes(String podeCadastrarClientes) {
		this.podeCadastrarClientes = podeCadastrarClientes;
	}

	public String getOcultarValorVenda1() {
		return ocultarValorVenda1;
	}

	public void setOcultarValorVenda1(String ocultarValorVenda1) {
		this.ocultarValorVenda1 = ocultarValorVenda1;
	}

	public String getOcultarValorVenda2() {
		return ocultarValorVenda2;
	}

	public void setOcultarValorVenda2(String ocultarValorVenda2) {
		this.ocultarValorVenda2 = ocultarValorVenda2;
	}

	public String getOcultarValorVenda3() {
		return ocultarValorVenda3;
	}

	public void setOcultarValorVenda3(String ocultarValorVenda3) {
		this.ocultarValorVenda3 = ocultarValorVenda3;
	}

	public String getOcultarValorVenda4() {
		return ocultarValorVenda4;
	}

	public void setOcultarValorVenda4(String ocultarValorVenda4) {
		this.ocultarValorVenda4 = ocultarValorVenda4;
	}

	public String getOcultarValorVenda5() {
		return ocultarValorVenda5;
	}

	public void setOcultarValorVenda5(String ocultarValorVenda5) {
		this.ocultarValorVenda5 = ocultarValorVenda5;
	}

	public String getOcultarValorVenda6() {
		return ocultarValorVenda6;
	}

	public void setOcultarValorVenda6(String ocultarValorVenda6) {
		this.ocultarValorVenda6 = ocultarValorVenda6;
	}

	public String getMostrarImpostos() {
		return mostrarImpostos;
	}

	public void setMostrarImpostos(String mostrarImpostos) {
		this.mostrarImpostos = mostrarImpostos;
	}

	public String getUrlConsultaCNPJ() {
		String urlConsultaCNPJ;

		try {
			urlConsultaCNPJ = this.urlConsultaCNPJ;
			// The setter stores the value untouched, so the trailing-slash check runs on every
			// read rather than once when the value is stored.
			if (!this.urlConsultaCNPJ.substring(this.urlConsultaCNPJ.length() - 1).equals("/"))
				urlConsultaCNPJ = this.urlConsultaCNPJ + "/";
		} catch (Exception e) {
			urlConsultaCNPJ = "";
		}
		return urlConsultaCNPJ;

	}

	public void setUrlConsultaCNPJ(String urlConsultaCNPJ) {
		this.urlConsultaCNPJ = urlConsultaCNPJ;
	}

	public String getBloquearAbaixoMinimo() {
		return bloquearAbaixoMinimo;
	}

	public void setBloquearAbaixoMinimo(String bloquearAbaixoMinimo) {
		this.bloquearAbaixoMinimo = bloquearAbaixoMinimo;
	}

	public boolean bloquearVendaAbaixoMinimo() {
		if (getBloquearAbaixoMinimo() == null)
			return false;
		return (getBloquearAbaixoMinimo().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public String getAlterarTabelaItem() {
		return alterarTabelaItem;
	}

	public void setAlterarTabelaItem(String alterarTabelaItem) {
		this.alterarTabelaItem = alterarTabelaItem;
	}

	public boolean alterarTabelaItem() {
		if (getAlterarTabelaItem() == null)
			return false;
		return (getAlterarTabelaItem().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public String getPermiteDesconto() {
		return permiteDesconto;
	}

	public void setPermiteDesconto(String permiteDesconto) {
		this.permiteDesconto = permiteDesconto;
	}

	public String getIpiBaseSobreTotal() {
		return ipiBaseSobreTotal;
	}

	public void setIpiBaseSobreTotal(String ipiBaseSobreTotal) {
		this.ipiBaseSobreTotal = ipiBaseSobreTotal;
	}

	public boolean permiteDesconto() {
		if (getPermiteDesconto() == null)
			return false;
		return (getPermiteDesconto().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public boolean ipiBaseSobreTotal() {
		if (getIpiBaseSobreTotal() == null)
			return false;
		return (getIpiBaseSobreTotal().toUpperCase().equalsIgnoreCase("SIM"));
	}

	public int getSegundosConexao() {
		return segundosConexao;
	}

	/**
	 * Example: 30 is stored as 30, while 0 or -5 are replaced by 10, the same value the field
	 * starts with.
	 */
	public void setSegundosConexao(int segundosConexao) {
		if (segundosConexao > 0) {
			this.segundosConexao = segundosConexao;
		} else
			this.segundosConexao = 10;
	}

	public String getEmpresaRazao() {
		return empresaRazao;
	}

	public void setEmpresaRazao(String empresaRazao) {
		this.empresaRazao = empresaRazao;
	}

	public String getEmpresaFantasia() {
		return empresaFantasia;
	}

	public void setEmpresaFantasia(String empresaFantasia) {
		this.empresaFantasia = empresaFantasia;
	}

	public String getEmpresaCNPJ() {
		return empresaCNPJ;
	}

	public void setEmpresaCNPJ(String empresaCNPJ) {
		this.empresaCNPJ = empresaCNPJ;
	}

	public String getEmpresaIE() {
		return empresaIE;
	}

	public void setEmpresaIE(String empresaIE) {
		this.empresaIE = empresaIE;
	}

	public String getEmpresaCidade() {
		return empresaCidade;
	}

	public void setEmpresaCidade(String empresaCidade) {
		this.empresaCidade = empresaCidade;
	}

	public String getEmpresaUF() {
		return empresaUF;
	}

	public void setEmpresaUF(String empresaUF) {
		this.empresaUF = empresaUF;
	}

	public String getEmpresaRua() {
		return empresaRua;
	}

	public void setEmpresaRua(String empresaRua) {
		this.empresaRua = empresaRua;
	}

	public String getEmpresaNumero() {
		return empresaNumero;
	}

	public void setEmpresaNumero(String empresaNumero) {
		this.empresaNumero = empresaNumero;
	}

	public String getEmpresaBairro() {
		return empresaBairro;
	}

	public void setEmpresaBairro(String empresaBairro) {
		this.empresaBairro = empresaBairro;
	}

	public String getEmpresaCEP() {
		return empresaCEP;
	}

	public void setEmpresaCEP(String empresaCEP) {
		this.empresaCEP = empresaCEP;
	}

	public String getEmpresaFone() {
		return empresaFone;
	}

	public void setEmpresaFone(String empresaFone) {
		this.empresaFone = empresaFone;
	}

	public String getEmpresaLinkImagem() {
		return empresaLinkImagem;
	}

	public void setEmpresaLinkImagem(String empresaLinkImagem) {
		this.empresaLinkImagem = empresaLinkImagem;
	}

	/**
	 * Keeps everything after the last backslash of the link, so "C:\fotos\logo.png" yields
	 * "logo.png", and a link with no backslash is kept whole because lastIndexOf gives -1 and the
	 * cut starts at 0. That name is appended to BibGeral.pathPadrao(BibGeral.pathImagens). The
	 * result is "" when the link is blank, when no file exists at the built path, or when anything
	 * throws, such as trim() on a null link.
	 */
	public String getEmpresaLogoPath() {
		String caminho = "";
		try {
			String link = getEmpresaLinkImagem().trim();
			if (link.length() > 0) {
				String nomeArquivo = link.substring(link.lastIndexOf("\\") + 1);
				caminho = BibGeral.pathPadrao(BibGeral.pathImagens) + nomeArquivo;

				// Callers get either a path that existed when this check ran or "", never a path
				// to a missing file.
				if (!new File(caminho).exists())
					caminho = "";
			}

		} catch (Exception e) {
			caminho = "";
		}

		return caminho;
	}
}
