/*
 * Shows a product image decoded from the file path in the launching intent's "PATHIMAGEM" extra,
 * and lets the user shrink it and restore it with three buttons. onCreate looks up the views,
 * decodes the bitmap and attaches listeners. Each listener changes percentualEscala and then calls
 * resizeTela, which applies that value as the image view's scale. An exception during setup is
 * recorded by addErro in mensagemErro and shown once at the end of onCreate.
 */
package cf.cons.produto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cf.bib.Mensagem;
import cf.princ.R;

public class ProdutoConsultaImagem extends AppCompatActivity {

    private AppCompatImageView imagemProduto;
    private String cLinkImagem;
    private Button btnMais;
    private Button btnMenos;
    private Button btnOriginal;
    /**
     * Zoom level in percent; it starts at 100 and the buttons keep it between 10 and 100 in steps
     * of 10.
     */
    private float percentualEscala;

    //SCROLLS
    private HorizontalScrollView scrollHorizontal;
    private ScrollView scrollCentro;
    private LinearLayout scrollCentroChild;

    //VALIDAÇÃO
    private boolean processoOk;
    private String mensagemErro = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before setup, so only a failure in this onCreate turns it false.
        processoOk = true;
        try {
            percentualEscala = 100f;
            this.setContentView(R.layout.produtotelaimagem);
            this.imagemProduto = (AppCompatImageView) this.findViewById(R.id.prodImagem_imagemProduto);
            this.btnMais = (Button) this.findViewById(R.id.prodImagem_btnMais);
            this.btnMenos = (Button) this.findViewById(R.id.prodImagem_btnMenos);
            this.btnOriginal = (Button) this.findViewById(R.id.prodImagem_btnOriginal);
            this.scrollHorizontal = (HorizontalScrollView) findViewById(R.id.prodImagem_scrollHorizontal);
            this.scrollCentro = (ScrollView) findViewById(R.id.prodImagem_scrollCentro);
            this.scrollCentroChild = (LinearLayout) findViewById(R.id.prodImagem_scrollCentroChild);


            // The intent must carry extras; without them getExtras() returns null and the
            // resulting exception goes to the catch. If the file cannot be decoded, decodeFile
            // returns null and the view is simply left empty, with no error recorded.
            cLinkImagem = getIntent().getExtras().getString("PATHIMAGEM");
            Bitmap bmp = BitmapFactory.decodeFile(cLinkImagem);

            imagemProduto.setImageBitmap(bmp);

            this.btnMenos.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // From 100, repeated presses give 90, 80 and so on
                                                     // down to 10; at 10 the check fails, so the scale
                                                     // never reaches 0.
                                                     if (percentualEscala > 10) {
                                                         percentualEscala -= 10;
                                                         resizeTela();
                                                     }
                                                 }
                                             }
            );


            btnMais.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // The upper bound is 100, so this button can only
                                               // undo reductions and never enlarge past the
                                               // original size.
                                               if (percentualEscala < 100) {
                                                   percentualEscala +=10;
                                                   resizeTela();
                                               }
                                           }
                                       }
            );

            btnOriginal.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   percentualEscala =100;
                                                   resizeTela();
                                               }
                                           }
            );


        } catch (Exception e) {
            addErro("Erro ao criar tela de imagem de produtos.\n " + e.getMessage());
        }
        // All accumulated messages are shown in a single dialog.
        if (!isProcessoOk()) {
            Mensagem.erro(this, this.mensagemErro);
        }

    }//Fim

    public boolean isProcessoOk() {
        return processoOk;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    //Adiciona erro
    private boolean addErro(String msg) {
        // Each message is prefixed with a newline, so the text starts with one. The method always
        // returns false after it runs.
        this.mensagemErro += "\n" + msg;
        processoOk = false;
        return isProcessoOk();
    }

    private boolean resizeTela(){

        // The pivot takes the same number as the percentage, in pixels: at 50% the image scales by
        // 0.5 around the point (50, 50).
        imagemProduto.setPivotX(percentualEscala);
        imagemProduto.setPivotY(percentualEscala);
        imagemProduto.setScaleX(percentualEscala/100);
        imagemProduto.setScaleY(percentualEscala/100);
        // Returns processoOk; the click listeners ignore it.
        return isProcessoOk();
    }

}
