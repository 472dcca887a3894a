/*
 * Holds one sold item line from a client's history. It links full CliFor and Produto objects,
 * while the order and payment form are kept as bare int codes. Quantity, unit value and total are
 * separate fields, and the class never derives the total from the other two.
 */
package cf.bean;

import java.util.Date;

/**
 * Item vendido a um cliente, do histórico que vem do ERP.
 */
public class Historico {

	private int _id;
	private CliFor cliFor;
	private Date data;
	private Produto produto;
	private double quantidade;
	private double valor;
	/**
	 * Set by the caller; a total such as 49.0 is kept even when quantidade times valor gives a
	 * different figure.
	 */
	private double total;
	private String descSuplementar;
	/**
	 * Plain codes that are 0 when unset, unlike the object links above, which default to null.
	 */
	private int pedvenda_Id;
	private int formaPag_Id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public CliFor getCliFor() {
		return cliFor;
	}

	public void setCliFor(CliFor cliFor) {
		this.cliFor = cliFor;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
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

	public String getDescSuplementar() {
		return descSuplementar;
	}

	public void setDescSuplementar(String descSuplementar) {
		this.descSuplementar = descSuplementar;
	}

	public int getPedvenda_Id() {
		return pedvenda_Id;
	}

	public void setPedvenda_Id(int pedvenda_Id) {
		this.pedvenda_Id = pedvenda_Id;
	}

	public int getFormaPag_Id() {
		return formaPag_Id;
	}

	public void setFormaPag_Id(int formaPag_Id) {
		this.formaPag_Id = formaPag_Id;
	}

}
