package cf.bean;

/**
 * Representa os totais calculados de um pedido de venda.
 *
 */
public class PedVendaTotais {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * Every total starts at 0, so the Incremento methods can add item by item on a new object with
     * no reset first. _id has no initializer and is 0 by Java default.
     */
    private double total = 0;
    private double desconto = 0;
    private double resultado = 0;
    private double valorST = 0;
    private double valorIPI = 0;
    private double totalComImpostos = 0;

    // GET's e SET's.
    /**
     * Retorna o Código interno.
     * @return O Código interno.
     */
    public int get_id() {
        return _id;
    }

    /**
     * Grava o Código interno.
     * @param id O Código interno.
     */
    public void set_id(final int id) {
        _id = id;
    }

    /**
     * Retorna o Total.
     * @return O Total.
     */
    public double getTotal() {
        return total;
    }

    /**
     * Retorna o Desconto.
     * @return O Desconto.
     */
    public double getDesconto() {
        return desconto;
    }

    /**
     * Retorna o Resultado.
     * @return O Resultado.
     */
    public double getResultado() {
        return resultado;
    }

    /**
     * Retorna o Valor de Substituição Tributária.
     * @return O Valor de Substituição Tributária.
     */
    public double getValorST() {
        return valorST;
    }

    /**
     * Retorna o Valor de IPI.
     * @return O Valor de IPI.
     */
    public double getValorIPI() {
        return valorIPI;
    }

    /**
     * Retorna o Total com Impostos.
     * @return O Total com Impostos.
     */
    public double getTotalComImpostos() {
        return totalComImpostos;
    }

    /**
     * Grava o Total.
     * @param total O Total a ser gravado.
     */
    public void setTotal(final double total) {
        // Replaces the value. Nothing here recomputes desconto, resultado or totalComImpostos from
        // it, so callers must keep those fields in step themselves.
        this.total = total;
    }

    /**
     * Grava o Desconto.
     * @param desconto O Desconto a ser gravado.
     */
    public void setDesconto(final double desconto) {
        this.desconto = desconto;
    }

    /**
     * Grava o Resultado.
     * @param resultado O Resultado a ser gravado.
     */
    public void setResultado(final double resultado) {
        this.resultado = resultado;
    }

    /**
     * Grava o Valor-ST.
     * @param valorST O Valor-ST a ser gravado.
     */
    public void setValorST(final double valorST) {
        this.valorST = valorST;
    }

    /**
     * Grava o Valor-IPI.
     * @param valorIPI O Valor-IPI a ser gravado.
     */
    public void setValorIPI(final double valorIPI) {
        this.valorIPI = valorIPI;
    }

    /**
     * Grava o Total com Impostos.
     * @param totalComImpostos O Total com Impostos a ser gravado.
     */
    public void setTotalComImpostos(final double totalComImpostos) {
        this.totalComImpostos = totalComImpostos;
    }

    /**
     * Incrementa o Total.
     * @param total O Total a ser Incrementado.
     */
    public void setTotalIncremento(final double total) {
        // Adds to the running value instead of replacing it. Two calls with 10.5 on a new object
        // leave total at 21.0. The sums are plain double additions, so adding 0.1 ten times gives
        // 0.9999999999999999, not 1.0. Calling twice for the same item counts it twice.
        this.total += total;
    }

    /**
     * Incrementa o Desconto.
     * @param desconto O Desconto a ser Incrementado.
     */
    public void setDescontoIncremento(final double desconto) {
        // Follows the same accumulation rule as setTotalIncremento. A negative argument subtracts.
        this.desconto += desconto;
    }

    /**
     * Incrementa o Resultado.
     * @param resultado O Resultado a ser Incrementado.
     */
    public void setResultadoIncremento(final double resultado) {
        this.resultado += resultado;
    }

    /**
     * Incrementa o Valor-ST.
     * @param valorST O Valor-ST a ser Incrementado.
     */
    public void setValorSTIncremento(final double valorST) {
        this.valorST += valorST;
    }

    /**
     * Incrementa o Valor-IPI.
     * @param valorIPI O Valor-IPI a ser Incrementado.
     */
    public void setValorIPIIncremento(final double valorIPI) {
        this.valorIPI += valorIPI;
    }

    /**
     * Incrementa o Total com Impostos.
     * @param totalComImpostos O Total com Impostos a ser Incrementado.
     */
    public void setTotalComImpostosIncremento(final double totalComImpostos) {
        this.totalComImpostos += totalComImpostos;
    }

}
