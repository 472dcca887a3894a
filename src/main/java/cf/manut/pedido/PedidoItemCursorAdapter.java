/*
 * Shows the current order's items as list rows from a database cursor and totals those rows.
 * bindView fills one row's labels from the cursor, hides the margin and tax lines as the
 * configuration asks, and stores the item's _id on the row so a click can pass it to the hosting
 * PedidoItem screen. getTotaisProdutos walks the whole cursor and adds up the money columns.
 * setConfiguracao must be called before rows bind; otherwise the first configuration read throws,
 * and the catch in bindView shows an error.
 */
package cf.manut.pedido;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cf.bean.Configuracao;
import cf.bean.PedVendaTotais;
import cf.bib.Mensagem;
import cf.princ.R;

import java.text.DecimalFormat;

public class PedidoItemCursorAdapter extends CursorAdapter {

  /**
   * Read by bindView to choose which code to show and which lines to hide; null until
   * setConfiguracao is called.
   */
  private Configuracao configuracao;
  private LayoutInflater inflater;
  /**
   * Set to the constructor's cursor and replaced by whatever cursor bindView receives, so
   * getTotaisProdutos sums the cursor last seen.
   */
  private Cursor cursorItens;

  public PedidoItemCursorAdapter(Context context, Cursor c) {
    super(context, c);
    inflater = LayoutInflater.from(context);
    cursorItens = c;
  }

  public Configuracao getConfiguracao() {
    return configuracao;
  }

  public void setConfiguracao(Configuracao configuracao) {
    this.configuracao = configuracao;
  }

  /**
   * Moves through every row from the first and adds each money column through the increment
   * setters. The cursor is left past the last row, which is harmless for the list because
   * CursorAdapter moves to the row's position before each bind.
   */
  public PedVendaTotais getTotaisProdutos(){
    PedVendaTotais pedVendaTotais = null;
    try {
      pedVendaTotais = new PedVendaTotais();
      pedVendaTotais.set_id(1);
      //percorre todos os itens do pedido atual, recupera seus valores, e vai incrementando para gerar os totais
      if ((cursorItens != null) && (cursorItens.getCount() > 0)){
        cursorItens.moveToFirst();
        do {
          pedVendaTotais.setTotalIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("TOTAL")));
          pedVendaTotais.setDescontoIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("DESCONTOVALOR")));
          pedVendaTotais.setResultadoIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("RESULTADO")));
          pedVendaTotais.setValorIPIIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("VALORIPI")));
          pedVendaTotais.setValorSTIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("VALORST")));
          pedVendaTotais.setTotalComImpostosIncremento(cursorItens.getDouble(cursorItens.getColumnIndex("TOTALCOMIMPOSTOS")));
        } while(cursorItens.moveToNext());
      }
    } catch (Exception e) {
      // Any failure gives null, for example a missing column name, since getColumnIndex then
      // returns -1 and the read throws.
      pedVendaTotais = null;
    }
    return pedVendaTotais;
  }

  @Override
  public void bindView(View view, final Context context, Cursor c) {
    try {
      cursorItens = c;
      TextView lblCodigo = (TextView) view.findViewById(R.id.pedItemLista_lblCodigo);
      TextView lblDescricao = (TextView) view.findViewById(R.id.pedItemLista_lblDescricao);
      TextView lblQuantidade = (TextView) view.findViewById(R.id.pedItemLista_lblQuantidade);
      TextView lblUnitario = (TextView) view.findViewById(R.id.pedItemLista_lblUnitario);
      TextView lblDesconto = (TextView) view.findViewById(R.id.pedItemLista_lblDesconto);
      TextView lblTotal = (TextView) view.findViewById(R.id.pedItemLista_lblTotal);
      TextView lblMargemLiqItem = (TextView) view.findViewById(R.id.pedItemLista_lblMargemLiqItem);
      TextView lblResultadoItem = (TextView) view.findViewById(R.id.pedItemLista_lblResultadoItem);
      LinearLayout layoutLinhaMargem = (LinearLayout) view.findViewById(R.id.pedItemLista_layoutLinhaMargem);
      TextView lblIPI = (TextView) view.findViewById(R.id.pedItemLista_lblIPI);
      TextView lblST = (TextView) view.findViewById(R.id.pedItemLista_lblST);
      LinearLayout layoutLinhaImpostos = (LinearLayout) view.findViewById(R.id.pedItemLista_layoutLinhaImpostos);
      TextView lblTotalComImpostosValor = (TextView) view.findViewById(R.id.pedItemLista_lblTotalComImpostosValor);
      LinearLayout layoutLinhaTotalComImpostos = (LinearLayout) view.findViewById(R.id.pedItemLista_layoutLinhaTotalComImpostos);

      // The supplementary description wins only when it is non-null and non-empty; an empty string
      // falls back to NOME.
      if (!this.cursorItens.isNull(this.cursorItens.getColumnIndex("DESCSUPLEMENTAR")) &&
              this.cursorItens.getString(this.cursorItens.getColumnIndex("DESCSUPLEMENTAR")).length() > 0 ){
        lblDescricao.setText(this.cursorItens.getString(this.cursorItens.getColumnIndex("DESCSUPLEMENTAR")));
      } else {
        lblDescricao.setText(this.cursorItens.getString(this.cursorItens.getColumnIndex("NOME")));
      }

      // The configuration decides whether the manufacturer code or the product id is shown after
      // the same prefix.
      if (configuracao.priorizarCodigoFabricante()){
        lblCodigo.setText("Cód.: " + this.cursorItens.getString(this.cursorItens.getColumnIndex("CODIGOFABRICANTE")));
      } else {
        lblCodigo.setText("Cód.: " + this.cursorItens.getString(this.cursorItens.getColumnIndex("PROD_ID")));
      }

      // The pattern groups thousands and always prints four decimals, so 2.5 shows as 2.5000, with
      // separators from the default locale.
      DecimalFormat formatoQuatroCasas = new DecimalFormat("###,###,###,##0.0000");
      lblQuantidade.setText("Qtd.: " + formatoQuatroCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("QUANTIDADE"))));
      lblUnitario.setText("Uni.: " + formatoQuatroCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("VALOR"))));

      // Money values use two decimals, so 12.345 shows as 12.35 under DecimalFormat's default
      // half-even rounding.
      DecimalFormat formatoDuasCasas = new DecimalFormat("###,###,###,##0.00");
      lblDesconto.setText("Desconto: " + formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("DESCONTOVALOR"))));
      lblTotal.setText(formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("TOTAL"))));
      lblMargemLiqItem.setText("Margem Liq.: "
              + formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("MARGEMLIQUIDA")))
              + " %");
      lblResultadoItem.setText("Result.: " + formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("RESULTADO"))));
      lblST.setText("ST: " + formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("VALORST"))));
      lblIPI.setText("IPI: " + formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("VALORIPI"))));
      lblTotalComImpostosValor.setText(formatoDuasCasas.format(this.cursorItens.getDouble(this.cursorItens.getColumnIndex("TOTALCOMIMPOSTOS"))));

      //pega o ID do item do pedido
      //e jogo o id para um atributo tag, para poder pegar posteriormente
      view.setTag(this.cursorItens.getInt(this.cursorItens.getColumnIndex("_id")));

      // Lines are hidden only when their flag is off; each flag is read again for every row that
      // binds.
      if (!configuracao.mostraMargemLiq()) {
        layoutLinhaMargem.setVisibility(View.GONE);
      }
      if (!configuracao.mostraImpostos()) {
        layoutLinhaImpostos.setVisibility(View.GONE);
        layoutLinhaTotalComImpostos.setVisibility(View.GONE);
      }

      // The row's context is cast to PedidoItem. The click stores this row's id there and then
      // triggers the options button, so those options act on the tapped item. A failed cast or a
      // missing tag is reported through Mensagem instead of crashing.
      view.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          try {
            PedidoItem pedidoItem = ((PedidoItem)v.getContext());
            pedidoItem.setItemSelecionado((Integer)v.getTag());
            pedidoItem.findViewById(R.id.pedItemLista_btnOpcoes).performClick();
          } catch (Exception e) {
            Mensagem.erro(v.getContext(), "Erro ao pegar o codigo do item do pedido().\n " + e.getMessage());
          }
        }
      });

    } catch (Exception e) {
      Mensagem.erro(view.getContext(), "Erro bindView().\n " + e.getMessage());
    }
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Every new row uses the same item layout; bindView fills it afterwards.
    return inflater.inflate(R.layout.pedidoitemlinha, null);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = super.getView(position, convertView, parent);

    // Even positions are transparent and odd ones black, so rows 0, 1 and 2 are transparent, black
    // and transparent. Both branches set a color, so a recycled row never keeps the shade of its
    // previous position.
    if (position % 2 == 0 || position == 0) {
      row.setBackgroundColor(Color.TRANSPARENT);
    } else {
      // alterar aqui para a cor que você quer
      row.setBackgroundColor(Color.BLACK);
    }
    return row;

  }

}
