package cf.manut.pedidoimpressao;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import cf.bd.Banco;
import cf.bean.Configuracao;
import cf.bib.Mensagem;
import cf.princ.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds a PDF of the order passed as "PEDVENDA_ID", with or without taxes, then opens or shares
 * it. When control comes back from the other app, the screen closes and the file is kept.
 */
public class PedidoImpressao extends AppCompatActivity {

  //INICIO DECLARACAO COMPONENTES TELA
  private RadioButton rbCompletoSemImpostos, rbCompletoComImpostos;
  private Button btnVisualizarPDF, btnCompartilharPDF, btnCancelar;
  //FIM DECLARACAO COMPONENTES TELA

  //INICIO DECLARACAO BANCO DE DADOS
  private Banco bd;
  //FIM DECLARACAO BANCO DE DADOS

  //INICIO DECLARACAO OBJETOS RECEBIDOS NA AC
  private Configuracao configuracao;
  //FIM DECLARACAO OBJETOS RECEBIDOS NA AC

  //INICIO DECLARACAO VARIAVEIS DE USO GERAL
  private int pedidoSelecionado;
  private File arquivoPdf;
  //FIM DECLARACAO VARIAVEIS DE USO GERAL

  //VARIAVEIS DE CONTROLE DE PROCESSO
  private boolean processoOk;
  private String mensagemErro;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      processoOk = true;
      mensagemErro = "";
      pedidoSelecionado = 0;
      arquivoPdf = null;

      // With no extras, or no "PEDVENDA_ID" in them, getInt gives 0 and the check below reports
      // that there is no order.
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        pedidoSelecionado = extras.getInt("PEDVENDA_ID");
      }

      if (pedidoSelecionado <= 0) {
        addErro("Sem pedido para imprimir");
      }

      // The layout is only set when the checks pass. Otherwise only the error dialog is shown.
      if (this.isProcessoOk()) {
        setContentView(R.layout.pedidoimpressao);

        //INICIO DA REFERENCIA AOS COMPONENTES DA TELA
        rbCompletoSemImpostos = (RadioButton) findViewById(R.id.pedidoImpressao_rbCompletoSemImpostos);
        rbCompletoComImpostos = (RadioButton) findViewById(R.id.pedidoImpressao_rbCompletoComImpostos);
        btnVisualizarPDF = (Button) findViewById(R.id.pedidoImpressao_btnVisualizarPDF);
        btnCompartilharPDF = (Button) findViewById(R.id.pedidoImpressao_btnCompartilharPDF);
        btnCancelar = (Button) findViewById(R.id.pedidoImpressao_btnCancelar);
        //FINAL DA REFERENCIA AOS COMPONENTES DA TELA

        //INICIO BOTAO CANCELAR
        btnCancelar.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            finish();
          }
        });
        //FIMBOTAO CANCELAR

        //INICIO INSTANCIAMENTO DO BANCO DE DADOS
        bd = new Banco(getApplicationContext());
        // configuracao stays null when the database fails to open. In that case the buttons get no
        // listeners and the error is reported.
        if (isProcessoOk() && bd.isProcessoOk()) {
          configuracao = bd.retornaConfiguracao();
        }
        //FINAL INSTANCIAMENTO DO BANCO DE DADOS

        //INICIO DAS AÇÕES DOS BOTÕES
        if (isProcessoOk() && bd.isProcessoOk()) {
          btnVisualizarPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              gerarPdf(0);
            }
          });
          btnCompartilharPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              gerarPdf(1);
            }
          });
        } else {
          addErro(bd.getMensagemErro());
        }
        //FINAL AÇÃO BOTÃO
      }


    } catch (Exception e) {
      addErro("Erro ao carregar tela para gerar PDF.\n " + e.getMessage());
    }

    if (!isProcessoOk()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getMensagemErro());
      builder.setTitle("Erro");
      builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          finish();
        }
      });
      builder.show();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public boolean isProcessoOk() {
    return processoOk;
  }

  public String getMensagemErro() {
    return mensagemErro;
  }

  /**
   * Errors build up, each one on its own line, and one error is enough to mark the process as
   * failed.
   */
  private void addErro(String mensagem) {
    this.mensagemErro = this.mensagemErro + "\n" + mensagem;
    this.processoOk = false;
  }

  //INICIO METODOS DE USO GERAL

  /**
   * Gera o PDF do pedido usando o PdfDocument nativo do Android
   *
   * @param modo 0 = Visualizar, 1 = Compartilhar
   */
  private void gerarPdf(int modo) {
    Cursor pedvenda = null;
    Cursor itens = null;
    PdfDocument documento = null;

    try {
      // Reset on every generation so an earlier failure does not stick.
      processoOk = true;
      mensagemErro = "";

      if (pedidoSelecionado <= 0) {
        Mensagem.erro(this, "Pedido não informado.");
        return;
      }

      // Busca dados do pedido
      pedvenda = bd.retornaPedidoImpressao(pedidoSelecionado);
      itens = bd.retornaPedidoItensImpressao(pedidoSelecionado);

      // moveToFirst leaves the order header on its first row before it goes to the generators. The
      // items cursor is passed as it is returned, and may be null.
      if (pedvenda != null && pedvenda.moveToFirst()) {

        // Cria documento PDF
        documento = new PdfDocument();

        // When neither option is checked, the document is written exactly as it was created.
        if (rbCompletoSemImpostos.isChecked()) {
          // Versão SEM impostos
          PedidoImpressao_PDF_SemImpostos geradorPdf =
            new PedidoImpressao_PDF_SemImpostos(this);
          geradorPdf.setConfiguracao(configuracao);
          // The document returned by the generator is kept so the finally block closes that
          // instance.
          documento = geradorPdf.formatarPdf(documento, pedvenda, itens);

        } else if (rbCompletoComImpostos.isChecked()) {
          // Versão COM impostos
          PedidoImpressao_PDF_ComImpostos geradorPdf =
            new PedidoImpressao_PDF_ComImpostos(this);
          geradorPdf.setConfiguracao(configuracao);
          documento = geradorPdf.formatarPdf(documento, pedvenda, itens);
        }

        // Salva PDF
        File diretorio = new File(getFilesDir(), "arquivos");
        if (!diretorio.exists()) {
          diretorio.mkdirs();
        }

        // One file per order, for example order 57 gives "Orcamento_57.pdf". Generating again
        // overwrites it.
        arquivoPdf = new File(diretorio, "Orcamento_" + pedidoSelecionado + ".pdf");

        try (FileOutputStream fos = new FileOutputStream(arquivoPdf)) {
          documento.writeTo(fos);
        }

        // Abre ou compartilha
        abrirPdfGerado(arquivoPdf, modo);

      } else {
          Mensagem.erro(this, "Pedido não encontrado.");
      }

    } catch (Exception e) {
        Mensagem.erro(this, "Erro ao gerar PDF: " + e.getMessage());
    } finally {
      // Runs on every path, including the early return and failures, so cursors and the document
      // are always released.
      if (pedvenda != null) pedvenda.close();
      if (itens != null) itens.close();
      if (documento != null) documento.close();
    }
  }

  /**
   * Abre o PDF gerado no visualizador ou compartilha
   *
   * @param arquivo Arquivo PDF gerado
   * @param modo    0 = Visualizar, 1 = Compartilhar
   */
  private void abrirPdfGerado(File arquivo, int modo) {
    try {
      // This authority must match the FileProvider declared in the manifest.
      Uri uri = FileProvider.getUriForFile(this,
        "cf.princ.fileprovider",
        arquivo);

      if (modo == 1) {
        // Compartilhar
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          // Putting the URI in ClipData lets the read grant reach the app picked in the chooser.
          shareIntent.setClipData(ClipData.newRawUri("Pedido em PDF", uri));
        }
        // Any return from here reaches onActivityResult, which finishes.
        startActivityForResult(Intent.createChooser(shareIntent, "Compartilhar pedido"), 0);

      } else {
        // Visualizar
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, "application/pdf");
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Keeps the viewer out of the back stack.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(viewIntent, 0);
      }

    } catch (ActivityNotFoundException e) {
        Mensagem.erro(this, "Nenhum aplicativo para visualizar PDF foi encontrado.");
    } catch (Exception e) {
        Mensagem.erro(this, "Erro ao abrir PDF: " + e.getMessage());
    }
  }

  /**
   * Método chamado quando volta da activity de visualização/compartilhamento
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result code is ignored. The screen closes whether the user viewed, shared or
    // cancelled. The PDF stays, as the other app may read it after control comes back; the next
    // print of the same order overwrites it.
    super.onActivityResult(requestCode, resultCode, data);

    // Volta para a tela anterior
    finish();
  }
  //FIM METODOS DE USO GERAL
}
