/*
 * Holds one line of a sales order: its product, quantidade, caixas and pecas, unit valor and
 * total, ST and IPI rates and values, percentage and value discounts, and six extra value slots.
 * getPrecoTabela reads the unit price for a table number from the product's six sale prices,
 * letting the item's own tabelaPrecoItem take priority over the number the caller passes. The
 * remaining members only store and return what they are given, apart from setTipoVendaItem, which
 * keeps the tipo at zero or above.
 */
package cf.bean;

import cf.bib.BibGeral;

public class PedVendaItem {

	private int _id;
	private int pedVenda_id;
	private Produto produto;
	private int tabelaCorItem_id;
	private String descSuplementar = "";
	private double quantidade;
	private double caixas;
	private double pecas;
	private double valor;
	private double total;
	private String observacao;

	private int tipoVendaItem;
	private double aliqST = 0;
	private double valorST = 0;
	private double aliqIPI = 0;
	private double valorIPI = 0;
	private double totalComImpostos = 0;
	/**
	 * No initializer, so it starts at 0, which getPrecoTabela treats as no table of the item's own
	 * and then falls back to its argument.
	 */
	private int tabelaPrecoItem;
	
	private double descontoPerc = 0;
	private double descontoValor = 0;
	
	private double valor1 = 0;
	private double valor2 = 0;
	private double valor3 = 0;
	private double valor4 = 0;
	private double valor5 = 0;
	private double valor6 = 0;
	
	public int get_id() {
		return this._id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getPedVenda_id() {
		return pedVenda_id;
	}

	public void setPedVenda_id(int pedVenda_id) {
		this.pedVenda_id = pedVenda_id;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public int getTabelaCorItem_id() {
		return tabelaCorItem_id;
	}

	public void setTabelaCorItem_id(int tabelaCorItem_id) {
		this.tabelaCorItem_id = tabelaCorItem_id;
	}

	public String getDescSuplementar() {
		return descSuplementar;
	}

	public void setDescSuplementar(String descSuplementar) {
		this.descSuplementar = descSuplementar;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}	

	public double getCaixas() {
		return caixas;
	}

	public void setCaixas(double caixas) {
		this.caixas = caixas;
	}

	public double getPecas() {
		return pecas;
	}

	public void setPecas(double pecas) {
		this.pecas = pecas;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public int getTipoVendaItem() {
		return tipoVendaItem;
	}

	/**
	 * Negative input is stored as 0; example: -2 becomes 0, while 3 stays 3.
	 */
	public void setTipoVendaItem(int tipo) {
		if (tipo < 0)
			tipo = 0;

		this.tipoVendaItem = tipo;
	}

	public double getAliqST() {
		return aliqST;
	}

	public void setAliqST(double aliqST) {
		this.aliqST = aliqST;
	}

	public double getValorST() {
		return valorST;
	}

	public void setValorST(double valorST) {
		this.valorST = valorST;
	}

	public double getAliqIPI() {
		return aliqIPI;
	}

	public void setAliqIPI(double aliqIPI) {
		this.aliqIPI = aliqIPI;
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

	public int getTabelaPrecoItem() {
		return tabelaPrecoItem;
	}

	public void setTabelaPrecoItem(int tabelaPreco) {
		this.tabelaPrecoItem = tabelaPreco;
	}

	public double getDescontoPerc() {
		return descontoPerc;
	}

	public void setDescontoPerc(double descontoPerc) {
		this.descontoPerc = descontoPerc;
	}

	public double getDescontoValor() {
		return descontoValor;
	}

	public void setDescontoValor(double descontoValor) {
		this.descontoValor = descontoValor;
	}

	public double getValor1() {
		return valor1;
	}

	public void setValor1(double valor1) {
		this.valor1 = valor1;
	}

	public double getValor2() {
		return valor2;
	}

	public void setValor2(double valor2) {
		this.valor2 = valor2;
	}

	public double getValor3() {
		return valor3;
	}

	public void setValor3(double valor3) {
		this.valor3 = valor3;
	}

	public double getValor4() {
		return valor4;
	}

	public void setValor4(double valor4) {
		this.valor4 = valor4;
	}

	public double getValor5() {
		return valor5;
	}

	public void setValor5(double valor5) {
		this.valor5 = valor5;
	}

	public double getValor6() {
		return valor6;
	}

	public void setValor6(double valor6) {
		this.valor6 = valor6;
	}

	

	/**
	 * The item's table overrides the argument when it is above 0 and BibGeral.entreInt accepts it
	 * for bounds 1 and 6; otherwise the argument is kept if entreInt accepts it, or replaced by 0.
	 * Example: an item table of 2 reads getVlrVenda2 even when the caller passes 5.
	 */
	public double getPrecoTabela(int tabela) {
		double preco = 0;

		try {
			if (getProduto() != null) {
				if (getTabelaPrecoItem() > 0 && BibGeral.entreInt(getTabelaPrecoItem(), 1, 6)) {
					tabela = getTabelaPrecoItem();
				} else if (!BibGeral.entreInt(tabela, 1, 6)) {
					tabela = 0;
				}

				// Only the numbers 1 through 6 map to a price, so 0, or the -1 that
				// getTabelaPedido returns when nothing matched, leaves preco at 0.
				if (tabela == 1) {
					preco = getProduto().getVlrVenda1();
				} else if (tabela == 2) {
					preco = getProduto().getVlrVenda2();
				} else if (tabela == 3) {
					preco = getProduto().getVlrVenda3();
				} else if (tabela == 4) {
					preco = getProduto().getVlrVenda4();
				} else if (tabela == 5) {
					preco = getProduto().getVlrVenda5();
				} else if (tabela == 6) {
					preco = getProduto().getVlrVenda6();
				}
			}
		} catch (Exception e) {
		}
		// 0 also comes back when there is no product or when a product getter throws, since the
		// catch swallows it; callers cannot tell these cases apart from a real zero price.
		return preco;
	}
	
	
	
}
