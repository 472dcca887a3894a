package cf.bean;

import cf.bib.BibGeral;

/**
 * Itens de Tabelas de Preço.
 *
 */
public class ProdTabelaPreco {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * getAliquotaSTTabela(n) and getAliquotaIPITabela(n) read percSTn and percIPIn for n from 1 to
     * 6. The vlrVenda slots are not read by them. Every slot starts at 0.
     */
    private int tabelaPreco_id = 0;
    private int prod_id = 0;
    private double vlrVenda1 = 0;
    private double vlrVenda2 = 0;
    private double vlrVenda3 = 0;
    private double vlrVenda4 = 0;
    private double vlrVenda5 = 0;
    private double vlrVenda6 = 0;
    private double percST1 = 0;
    private double percST2 = 0;
    private double percST3 = 0;
    private double percST4 = 0;
    private double percST5 = 0;
    private double percST6 = 0;
    private double percIPI1 = 0;
    private double percIPI2 = 0;
    private double percIPI3 = 0;
    private double percIPI4 = 0;
    private double percIPI5 = 0;
    private double percIPI6 = 0;

    //
    // GET's e SET's.
    //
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
     * Retorna o Prod_id.
     * @return O Prod_id.
     */
    public int getProd_id() {
        return prod_id;
    }

    /**
     * Grava o Prod_id.
     * @param prod_id O Prod_id a ser gravado.
     */
    public void setProd_id(final int prod_id) {
        this.prod_id = prod_id;
    }

    /**
     * Retorna a Tabela-Preco_id.
     * @return A Tabela_Preco_id.
     */
    public int getTabelaPreco_id() {
        return tabelaPreco_id;
    }

    /**
     * Grava a Tabela-Preco_id.
     * @param tabelaPreco_id A Tabela_Preco_id a ser gravado.
     */
    public void setTabelaPreco_id(final int tabelaPreco_id) {
        this.tabelaPreco_id = tabelaPreco_id;
    }

    /**
     * Grava o Valor Venda 1.
     * @param vlrVenda1 O Valor Venda 1 a ser gravado.
     */
    public void setVlrVenda1(final double vlrVenda1) {
        // These six prices are stored apart from Produto's own vlrVenda1 to vlrVenda6. Nothing
        // here copies values between the two.
        this.vlrVenda1 = vlrVenda1;
    }

    /**
     * @return the vlrVenda1
     */
    public double getVlrVenda1() {
        return vlrVenda1;
    }

    /**
     * @param vlrVenda2 the vlrVenda2 to set
     */
    public void setVlrVenda2(final double vlrVenda2) {
        this.vlrVenda2 = vlrVenda2;
    }

    /**
     * @return the vlrVenda2
     */
    public double getVlrVenda2() {
        return vlrVenda2;
    }

    /**
     * @param vlrVenda3 the vlrVenda3 to set
     */
    public void setVlrVenda3(final double vlrVenda3) {
        this.vlrVenda3 = vlrVenda3;
    }

    /**
     * @return the vlrVenda3
     */
    public double getVlrVenda3() {
        return vlrVenda3;
    }

    /**
     * @param vlrVenda4 the vlrVenda4 to set
     */
    public void setVlrVenda4(final double vlrVenda4) {
        this.vlrVenda4 = vlrVenda4;
    }

    /**
     * @return the vlrVenda4
     */
    public double getVlrVenda4() {
        return vlrVenda4;
    }

    /**
     * @param vlrVenda5 the vlrVenda5 to set
     */
    public void setVlrVenda5(final double vlrVenda5) {
        this.vlrVenda5 = vlrVenda5;
    }

    /**
     * @return the vlrVenda5
     */
    public double getVlrVenda5() {
        return vlrVenda5;
    }

    /**
     * @param vlrVenda6 the vlrVenda6 to set
     */
    public void setVlrVenda6(final double vlrVenda6) {
        this.vlrVenda6 = vlrVenda6;
    }

    /**
     * @return the vlrVenda6
     */
    public double getVlrVenda6() {
        return vlrVenda6;
    }

    /**
     * @return the percST1
     */
    public double getPercST1() {
        return percST1;
    }

    /**
     * @param percST1 the percST1 to set
     */
    public void setPercST1(final double percST1) {
        this.percST1 = percST1;
    }

    /**
     * @return the percST2
     */
    public double getPercST2() {
        return percST2;
    }

    /**
     * @param percST2 the percST2 to set
     */
    public void setPercST2(final double percST2) {
        this.percST2 = percST2;
    }

    /**
     * @return the percST3
     */
    public double getPercST3() {
        return percST3;
    }

    /**
     * @param percST3 the percST3 to set
     */
    public void setPercST3(final double percST3) {
        this.percST3 = percST3;
    }

    /**
     * @return the percST4
     */
    public double getPercST4() {
        return percST4;
    }

    /**
     * @param percST4 the percST4 to set
     */
    public void setPercST4(final double percST4) {
        this.percST4 = percST4;
    }

    /**
     * @return the percST5
     */
    public double getPercST5() {
        return percST5;
    }

    /**
     * @param percST5 the percST5 to set
     */
    public void setPercST5(final double percST5) {
        this.percST5 = percST5;
    }

    /**
     * @return the percST6
     */
    public double getPercST6() {
        return percST6;
    }

    /**
     * @param percST6 the percST6 to set
     */
    public void setPercST6(final double percST6) {
        this.percST6 = percST6;
    }

    /**
     * @return the percIPI1
     */
    public double getPercIPI1() {
        return percIPI1;
    }

    /**
     * @param percIPI1 the percIPI1 to set
     */
    public void setPercIPI1(final double percIPI1) {
        this.percIPI1 = percIPI1;
    }

    /**
     * @return the percIPI2
     */
    public double getPercIPI2() {
        return percIPI2;
    }

    /**
     * @param percIPI2 the percIPI2 to set
     */
    public void setPercIPI2(final double percIPI2) {
        this.percIPI2 = percIPI2;
    }

    /**
     * @return the percIPI3
     */
    public double getPercIPI3() {
        return percIPI3;
    }

    /**
     * @param percIPI3 the percIPI3 to set
     */
    public void setPercIPI3(final double percIPI3) {
        this.percIPI3 = percIPI3;
    }

    /**
     * @return the percIPI4
     */
    public double getPercIPI4() {
        return percIPI4;
    }

    /**
     * @param percIPI4 the percIPI4 to set
     */
    public void setPercIPI4(final double percIPI4) {
        this.percIPI4 = percIPI4;
    }

    /**
     * @return the percIPI5
     */
    public double getPercIPI5() {
        return percIPI5;
    }

    /**
     * @param percIPI5 the percIPI5 to set
     */
    public void setPercIPI5(final double percIPI5) {
        this.percIPI5 = percIPI5;
    }

    /**
     * @return the percIPI6
     */
    public double getPercIPI6() {
        return percIPI6;
    }

    /**
     * @param percIPI6 the percIPI6 to set
     */
    public void setPercIPI6(final double percIPI6) {
        this.percIPI6 = percIPI6;
    }

    /**
     * Retorna a Aliquota de ST indicada nesta Tabela de Preço.
     * @param tabelaId Número da tabela desejada (de 1 a 6).
     * @return A Aliquota (0 se inválida).
     */
    public double getAliquotaSTTabela(final int tabelaId) {
        // Returns percSTn for n from 1 to 6. With percST3 set to 12.5, getAliquotaSTTabela(3)
        // returns 12.5, while 0 or 7 return 0. A result of 0 cannot tell an out-of-range number
        // from a slot that holds 0.
        double aliquota = 0;
        try {
            // Outside 1 to 6 the result is always 0. Even past this check, the chain below has
            // no branch for any other number.
            if (BibGeral.entreInt(tabelaId, 1, 6)) {
                if (tabelaId == 1) {
                    aliquota = this.getPercST1();
                } else if (tabelaId == 2) {
                    aliquota = this.getPercST2();
                } else if (tabelaId == 3) {
                    aliquota = this.getPercST3();
                } else if (tabelaId == 4) {
                    aliquota = this.getPercST4();
                } else if (tabelaId == 5) {
                    aliquota = this.getPercST5();
                } else if (tabelaId == 6) {
                    aliquota = this.getPercST6();
                }
            }
        } catch (final Exception e) {
            // Any exception from the range check or a getter is caught and reported as 0, the same
            // value returned for an invalid table number.
            aliquota = 0;
        }
        return aliquota;
    }

    /**
     * Retorna a Aliquota de IPI indicada nesta Tabela de Preço.
     * @param tabelaId Número da tabela desejada (de 1 a 6).
     * @return A Aliquota (0 se inválida).
     */
    public double getAliquotaIPITabela(final int tabelaId) {
        // Uses the same selection as getAliquotaSTTabela but reads percIPIn. With percIPI2 set to
        // 5, getAliquotaIPITabela(2) returns 5 and getAliquotaIPITabela(-1) returns 0.
        double aliquota = 0;
        try {
            // As in the ST variant, only 1 to 6 ever reach a getter. Every other number falls
            // through with 0.
            if (BibGeral.entreInt(tabelaId, 1, 6)) {
                if (tabelaId == 1) {
                    aliquota = this.getPercIPI1();
                } else if (tabelaId == 2) {
                    aliquota = this.getPercIPI2();
                } else if (tabelaId == 3) {
                    aliquota = this.getPercIPI3();
                } else if (tabelaId == 4) {
                    aliquota = this.getPercIPI4();
                } else if (tabelaId == 5) {
                    aliquota = this.getPercIPI5();
                } else if (tabelaId == 6) {
                    aliquota = this.getPercIPI6();
                }
            }
        } catch (final Exception e) {
            // The exception is caught and the result is 0, so a caller cannot tell a failure from
            // a missing rate.
            aliquota = 0;
        }
        return aliquota;
    }
}
