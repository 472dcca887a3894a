/*
 * Holds one sales order header: customer, payment form, dates, situacao, notes, totals, tax values
 * and a discount value, plus the rules for choosing its price table and its tipo. getTabelaPedido
 * decides which of the order's sources supplies the price table number, and tipo is kept to "P",
 * "O" or "T", with anything else replaced by "P".
 */
package cf.bean;

import cf.bib.BibGeral;

import java.util.Date;

public class PedVenda {

	private int _id;
	private int vendedor_id;
	private Date data;
	private Date dataPrevisao;
	private CliFor cliFor;
	private String situacao;
	private String observacao;
	private String observacaoSimples;
	private FormaPagamento formaPagamento;
	private double total;
	private String tipo = "P";

	/**
	 * Zero means the order picked no table of its own; getTabelaPedido only uses this value when
	 * it is above 0.
	 */
	private int tabelaPrecoItem = 0;
	private String negociacao = "NAO";

	private int idInclusao = 0;

	private int tabelaAuxiliar = 0;
	private double valorST = 0;
	private double valorIPI = 0;
	private double totalComImpostos = 0;
	private double descontoValor = 0;

	public int get_id() {
		return this._id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getVendedor_id() {
		return vendedor_id;
	}

	public void setVendedor_id(int vendedor_id) {
		this.vendedor_id = vendedor_id;
	}

	public CliFor getCliFor() {
		return cliFor;
	}

	public void setCliFor(CliFor cliFor) {
		this.cliFor = cliFor;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getObservacaoSimples() {
		return observacaoSimples;
	}

	public void setObservacaoSimples(String observacaoSimples) {
		this.observacaoSimples = observacaoSimples;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}
	
	

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getDataPrevisao() {
		return dataPrevisao;
	}

	public void setDataPrevisao(Date dataPrevisao) {
		this.dataPrevisao = dataPrevisao;
	}

	public int getTabelaPrecoItem() {
		return tabelaPrecoItem;
	}

	public int getIdInclusao() {
		return idInclusao;
	}

	public void setTabelaPrecoItem(int tabelaPrecoItem) {
		this.tabelaPrecoItem = tabelaPrecoItem;
	}

	public void setIdInclusao(int idInclusao) {
		this.idInclusao = idInclusao;
	}

	public int getTabelaAuxiliar() {
		return tabelaAuxiliar;
	}

	public void setTabelaAuxiliar(int tabelaAuxiliar) {
		this.tabelaAuxiliar = tabelaAuxiliar;
	}

	public double getValorST() {
		return valorST;
	}

	public void setValorST(double valorST) {
		this.valorST = valorST;
	}

	public double getValorIPI() {
		return valorIPI;
	}

	public void setValorIPI(double valorIPI) {
		this.valorIPI = valorIPI;
	}

	public double getTotalComImpostos() {
		return totalComImpostos;
	}

	public void setTotalComImpostos(double totalComImpostos) {
		this.totalComImpostos = totalComImpostos;
	}

	public double getDescontoValor() {
		return descontoValor;
	}

	public void setDescontoValor(double descontoValor) {
		this.descontoValor = descontoValor;
	}

	/**
	 * Tries the sources in a fixed priority and returns the first that fits: the order's own table
	 * (only when usarTabelaItem is true and the value is above 0, with no upper bound), then the
	 * payment form's table, then the customer's table, and last the customer group's
	 * getMargemLucro value, each of those three only when BibGeral.entreInt accepts it for bounds
	 * 1 and 6. Example: usarTabelaItem true with tabelaPrecoItem 4 gives 4 whatever the customer
	 * holds.
	 */
	public int getTabelaPedido(boolean usarTabelaItem) {
		int tabela = -1;

		try {
			if (usarTabelaItem && getTabelaPrecoItem() > 0) {
				tabela = getTabelaPrecoItem();
			} else if ((getFormaPagamento() != null) && (BibGeral.entreInt(getFormaPagamento().getTabela(), 1, 6))) {
				tabela = getFormaPagamento().getTabela();
			} else if ((getCliFor() != null) && (BibGeral.entreInt(getCliFor().getTabelaCliente(), 1, 6))) {
				tabela = getCliFor().getTabelaCliente();
			} else if ((getCliFor() != null) && (getCliFor().getCliForGrupo() != null) && (BibGeral.entreInt(getCliFor().getCliForGrupo().getMargemLucro(), 1, 6))) {
				tabela = getCliFor().getCliForGrupo().getMargemLucro();
			}

		} catch (Exception e) {
		}
		// -1 means no source matched or a call threw; the empty catch keeps any exception from
		// reaching the caller.
		return tabela;
	}

	/**
	 * Repairs a stored value outside "P", "O" and "T" to "P" on read; case is ignored, so "o"
	 * passes and is returned in lowercase.
	 */
	public String getTipo() {
		if (!(tipo.equalsIgnoreCase("P") | tipo.equalsIgnoreCase("O") | tipo.equalsIgnoreCase("T")))
			tipo = "P";

		return tipo;
	}

	/**
	 * Example: "x" is stored as "P" and "t" is stored as "t"; a null argument throws
	 * NullPointerException before anything is stored.
	 */
	public void setTipo(String tipoInformado) {
		this.tipo = (!(tipoInformado.equalsIgnoreCase("P") | tipoInformado.equalsIgnoreCase("O") | tipoInformado.equalsIgnoreCase("T"))) ? "P"
				: tipoInformado;
	}


	
	public String getNegociacao() {
		return negociacao;
	}

	public void setNegociacao(String negociacao) {
		this.negociacao = negociacao;
	}

	/**
	 * Both a null field and the "NAO" default give false; only "SIM", in any case, gives true.
	 */
	public boolean isEmNegociacao() {
		if (getNegociacao() == null)
			return false;
		return (getNegociacao().toUpperCase().equalsIgnoreCase("SIM"));
	}
}
