/*
 * Holds one open bill of a client: the client code as a plain int, the bill number, the issue, due
 * and inclusion dates, and the amount. There is no link object, so the owner is known by cliFor_id
 * alone.
 */
package cf.bean;

import java.util.Date;

/**
 * Conta em aberto de um cliente.
 */
public class Financeiro {

	private int cliFor_id;
	private String numero;
	private Date dataEmissao;
	private Date dataVencimento;
	/**
	 * Stored as a double, so amounts such as 49.0 carry binary floating-point rounding.
	 */
	private double valor;
	private Date dataInclusao;

	public int getCliFor_id() {
		return cliFor_id;
	}

	public void setCliFor_id(int cliFor_id) {
		this.cliFor_id = cliFor_id;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public Date getDataInclusao() {
		return dataInclusao;
	}

	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

}
